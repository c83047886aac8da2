package com.android.transeffect;

import com.dorlera.launcherxbeta.PagedView;

/**
 * Each page transition effect sets page properties from scroll progress.
 */
public interface TransInterface {

    /**
     * 其实主要是根据被切换视图的滑动距离,改变被切换视图相关的属性,达到和切换状态同步的动画效果
     * 
     * @param parent 容器
     * @param screenCenter 屏幕中心位置
     */
    void onTransitionAnimation(PagedView parent, int screenCenter);

   
}
