/*
 * Callbacks a presenter uses to hand a screen the game list or a failure.
 */
package cn.gallavia.blackbeauty.main.presenter.view;

import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;

import com.gallavia.base.net.resp.RespBody;

public interface MainGameUI extends UIInterface {
    void onItemDatas(RespBody.MainGames mainGames);

    void refresh();


    void onFaild(org.dortevel.fastapi.model.Error error);

}
