/*
 * Shows the signed-in username and a 300 by 300 QR code that encodes it, drawn black on white into
 * an image view when the screen opens.
 */
package sky.india.ScanPay;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import sky.india.R;

public class QR_Code extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        setTitle("Scan & Pay");
        String username = getSharedPreferences("user", MODE_PRIVATE).getString("username", "");
        TextView textview_username = findViewById(R.id.textview_username);
        textview_username.setText(username);
        ImageView imageview_qr_code = findViewById(R.id.imageview_qr_code);
        try {
            int size = 300;
            BitMatrix bitMatrix = new QRCodeWriter().encode(username, BarcodeFormat.QR_CODE, size, size);
            // The pixels are laid out row by row, so index i maps to x = i % size and y = i /
            // size. For example, i = 301 maps to the point (1, 1).
            int[] pixels = new int[size * size];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = bitMatrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
            imageview_qr_code.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
