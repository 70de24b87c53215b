package com.tallario.entertainment.entity;

import java.io.Serializable;

public class ViewList implements Serializable {

    public int TypeId; //类别
    public int ModuleId; //模块Id
    /**
     * 0 means no ad is needed, 1 means one is needed.
     */
    public int MyPutAdv; //是否需要Adv 0不需要 1需要
    public int EomptyCount; //空置广告数量
    public String definString; //自定义的key
    public boolean isCheck;
}
