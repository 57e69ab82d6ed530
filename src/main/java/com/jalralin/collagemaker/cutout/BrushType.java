package com.jalralin.collagemaker.cutout;

/**
 * The kind held in StrokePath.brushType, which starts out null there.
 */
public enum BrushType {
    NONE,         //无画笔
    NORMAL,       //普通
    BLUR,         //模糊
    CUSTOM,       //自定义笔
    BITMAP,       //贴图
    GRAFFITO,     //涂鸦
    NEON,         //霓虹
    DASH,         //线虚线
    STAMP,        //图章
    ERASER        //橡皮擦
}
