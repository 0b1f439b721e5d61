/*
 * Extends the input package's BaseFragment, overriding onBackPressed to always return false.
 */
package cn.symetix.gallavia.room;

public class BaseFragment extends cn.symetix.gallavia.input.BaseFragment {
     @Override
     public boolean onBackPressed()
     {
         return false;
     }
}
