package com.gallavia.yage.ui;

import com.solrovel.djshow.ui.MyFavoriteActivity;

/**
 * 我的收藏 as opened from the "my" page: the favorites screen (songs and videos the user kept),
 * which MyFavoriteActivity already is; this name is the one the "my" page starts.
 */
public class MyFavoriteListActivity extends MyFavoriteActivity {
}
