package com.user.dogoingforcar.fragment;

import android.support.v4.app.Fragment;

/**
 * 首页标签fragment的基类（找货页继承它）。
 * 子类只覆盖Fragment自身的生命周期方法，这里不再额外保存或恢复状态。
 */
public class StatedFragment extends Fragment {

}
