package cn.net.normezo.image;

/** Mark pictures: never wider than the screen, as mall pictures. */
public class MarkBitmapProcessor extends MallBitmapProcessor {
}
