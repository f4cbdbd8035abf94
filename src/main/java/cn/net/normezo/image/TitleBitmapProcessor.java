package cn.net.normezo.image;

/** Title pictures: never wider than the screen, as mall pictures. */
public class TitleBitmapProcessor extends MallBitmapProcessor {
}
