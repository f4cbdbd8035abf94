/*
 * Builds the QR code on the main thread as the screen opens. ZXing encodes the share URL for the
 * logged-in account into a 400 by 400 matrix, which is copied pixel by pixel into an int array and
 * shown as a bitmap.
 */
package cn.net.normezo.activity.newsetting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.login.LoginChecker;

/** My QR code card (my information's 二维码 row): a QR code of my invitation link (UserModel.getShareUrl). */
public class QrCodeActivity extends BaseActivity {
    /**
     * Width and height, in pixels, of both the matrix and the bitmap.
     */
    private static final int SIZE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ((Title) findViewById(R.id.view_title)).initTitle(this, getString(R.string.my_qrcode));
        String link = AppModel.INSTANCE.userModel().getShareUrl(this, LoginChecker.getAccountId(this));
        try {
            BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Rows are stored one after another, so x 3, y 2 lands at index 2 * 400 + 3 =
                    // 803.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            ((ImageView) findViewById(R.id.qrcode_iv)).setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            // An encoding failure stops the activity with an unchecked exception instead of
            // showing an empty image.
            throw new IllegalStateException(e);
        }
    }
}
