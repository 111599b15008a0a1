/*
 * Runs the editor for one slot. onCreate decodes the photo and wires the buttons, then waits for
 * the area's layout. setUpBox then sizes the crop box and creates the ProductPhotoEditHelper.
 * Gestures and buttons all change the helper's ImageMeta in editor pixels and then call show to
 * redraw from it. Positions enter and leave in slot units, converted through box and boxScale.
 */
package com.zalrolix.fplib.workflow.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.jallator.workflow.pages.edit.ImageMeta;
import com.alnoro.jallator.workflow.pages.edit.ImageSize;
import com.alnoro.jallator.workflow.pages.edit.PhotoEditHelper;
import com.alnoro.jallator.workflow.pages.edit.ProductPhotoEditHelper;
import com.alnoro.jallator.workflow.pages.edit.gesture.RotateGestureDetector;
import com.alnoro.wrenda.commonlibrary.tools.bitmap.BitmapUtils;
import com.zalrolix.fpnl.R;
import com.zalrolix.fplib.mode.WDPhoto;

/**
 * Edits how a photo fills its slot: drag to move, pinch to zoom, two fingers to turn, a button to
 * turn a quarter and one to flip; the photo always covers the crop box (the slot's shape). Done
 * returns where the photo lies in slot units ("photoeditinfo") with "slot_name"; Replace returns
 * "onReplacePhoto". Extras: "photo" (WDPhoto), "imageview_width"/"imageview_height" (the slot),
 * "slot_name", "showRotate", "showDoneMenu", "notReplacePhotoByEdit" (no Replace).
 */
public class PhotoEditActivity extends AppCompatActivity {

    private ImageView image;
    private View cropBox;
    private String slotName;
    private Bitmap bitmap;
    private String photoPath;
    private ProductPhotoEditHelper helper;
    /**
     * The crop box in the area's pixels. Like helper, it stays null until setUpBox runs after
     * layout.
     */
    private RectF box;
    /** Editor pixels per slot unit. */
    private float boxScale;
    /**
     * The last pointer position, used to turn each move event into a drag delta.
     */
    private float lastX;
    private float lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        image = findViewById(R.id.photo_edit_image);
        cropBox = findViewById(R.id.photo_edit_crop_box);
        final WDPhoto photo = getIntent().getParcelableExtra("photo");
        slotName = getIntent().getStringExtra("slot_name");
        photoPath = photo == null ? null : photo.getImageUrl();
        bitmap = BitmapUtils.decodeFile(photoPath);
        // A photo that cannot be decoded ends the editor at once, before any button or gesture is
        // set up.
        if (bitmap == null) {
            finish();
            return;
        }
        image.setImageBitmap(bitmap);
        findViewById(R.id.photo_edit_rotate).setVisibility(
                getIntent().getBooleanExtra("showRotate", true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.photo_edit_replace).setVisibility(
                getIntent().getBooleanExtra("notReplacePhotoByEdit", false) ? View.GONE : View.VISIBLE);
        findViewById(R.id.photo_edit_done).setVisibility(
                getIntent().getBooleanExtra("showDoneMenu", true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.photo_edit_rotate).setOnClickListener(v -> rotateQuarter());
        findViewById(R.id.photo_edit_flip).setOnClickListener(v -> flip());
        findViewById(R.id.photo_edit_replace).setOnClickListener(v -> replace());
        findViewById(R.id.photo_edit_done).setOnClickListener(v -> done());
        final View area = findViewById(R.id.photo_edit_area);
        // Posted so the area has already been laid out and reports its real size; read here in
        // onCreate, the size would still be 0 by 0.
        area.post(() -> setUpBox(area.getWidth(), area.getHeight(), photo.editInfo));
        setUpGestures(area);
    }

    /**
     * The crop box: the slot's shape as large as fits the area with a margin, centred; the photo
     * placed where the slot had it, else covering the box.
     */
    private void setUpBox(int areaWidth, int areaHeight, ImageMeta slotMeta) {
        // A missing size defaults to 1, which keeps the divisions below from dividing by zero.
        float slotWidth = getIntent().getIntExtra("imageview_width", 1);
        float slotHeight = getIntent().getIntExtra("imageview_height", 1);
        float margin = 16 * getResources().getDisplayMetrics().density;
        // Taking the smaller ratio keeps the whole box inside the area. For a 300×200 slot in a
        // 1080×1500 area with 16 px margins at density 1: min(1048/300, 1468/200) = min(3.49,
        // 7.34), so about 3.49 editor pixels per slot unit.
        boxScale = Math.min((areaWidth - 2 * margin) / slotWidth, (areaHeight - 2 * margin) / slotHeight);
        // Centres the box: in that example left = (1080 − 1048)/2 = 16 and top = (1500 − 698.7)/2
        // ≈ 400.7.
        float left = (areaWidth - slotWidth * boxScale) / 2;
        float top = (areaHeight - slotHeight * boxScale) / 2;
        box = new RectF(left, top, left + slotWidth * boxScale, top + slotHeight * boxScale);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Math.round(box.width()), Math.round(box.height()));
        lp.leftMargin = Math.round(box.left);
        lp.topMargin = Math.round(box.top);
        cropBox.setLayoutParams(lp);
        helper = new ProductPhotoEditHelper(photoPath,
                new ImageSize(bitmap.getWidth(), bitmap.getHeight()), new ImageSize(box.width(), box.height()), box,
                new PhotoEditHelper.PhotoEditParams(slotWidth, slotHeight));
        // The inverse of done: slot units become editor pixels by scaling with boxScale and
        // offsetting by the box's corner. Rotation and flipped carry over unchanged.
        if (slotMeta != null) {
            ImageMeta meta = helper.getImageMeta();
            meta.x = box.left + slotMeta.x * boxScale;
            meta.y = box.top + slotMeta.y * boxScale;
            meta.scale = slotMeta.scale * boxScale;
            meta.rotation = slotMeta.rotation;
            meta.flipped = slotMeta.flipped;
        }
        show();
    }

    private void setUpGestures(View area) {
        final ScaleGestureDetector zoom = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                ImageMeta meta = helper.getImageMeta();
                float factor = detector.getScaleFactor();
                // Scales the reference point about the fingers' focus so the spot under them stays
                // put. With focus 500, x 300 and factor 1.2, x = 500 + (−200 × 1.2) = 260.
                meta.x = detector.getFocusX() + (meta.x - detector.getFocusX()) * factor;
                meta.y = detector.getFocusY() + (meta.y - detector.getFocusY()) * factor;
                meta.scale *= factor;
                show();
                return true;
            }
        });
        final RotateGestureDetector turn = new RotateGestureDetector(this, new RotateGestureDetector.SimpleOnRotateGestureListener() {
            @Override
            public boolean onRotate(RotateGestureDetector detector) {
                // Rotation is kept in radians, so the detector's degrees are converted before
                // being subtracted.
                helper.getImageMeta().rotation -= (float) Math.toRadians(detector.getRotationDegrees());
                show();
                return true;
            }
        });
        area.setOnTouchListener((v, event) -> {
            // Touches that arrive before setUpBox has run are ignored, because there is no
            // placement to change yet.
            if (helper == null) {
                return false;
            }
            // Both detectors see every event, so a pinch and a twist can act together with the
            // drag handling below.
            zoom.onTouchEvent(event);
            turn.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only a single finger drags. With two fingers, only lastX and lastY are
                    // updated, so a later drag starts from where the finger is now.
                    if (event.getPointerCount() == 1) {
                        helper.getImageMeta().x += event.getX() - lastX;
                        helper.getImageMeta().y += event.getY() - lastY;
                        show();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // When one of two fingers lifts, the other becomes the drag reference;
                    // otherwise the next move would jump by the gap between them.
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(keep);
                    lastY = event.getY(keep);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Adjustment runs only when the gesture ends, so the photo follows the fingers
                    // freely while they are down.
                    helper.adjustImageMeta();
                    show();
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    /**
     * A quarter turn clockwise about the box's centre, then the photo covers the box again.
     */
    private void rotateQuarter() {
        ImageMeta meta = helper.getImageMeta();
        // The old x is kept because meta.x is overwritten before y needs it. With centre (540,
        // 750) and point (600, 700), the new x is 540 − (700 − 750) = 590 and the new y is 750 +
        // (600 − 540) = 810.
        float x = meta.x;
        meta.x = box.centerX() - (meta.y - box.centerY());
        meta.y = box.centerY() + (x - box.centerX());
        // π/2 radians matches the quarter turn just applied to the point.
        meta.rotation += (float) (Math.PI / 2);
        helper.adjustImageMeta();
        show();
    }

    private void flip() {
        helper.getImageMeta().flipped = !helper.getImageMeta().flipped;
        show();
    }

    private void show() {
        // Every edit changes only ImageMeta; the view is redrawn solely from the matrix the helper
        // builds from it.
        image.setImageMatrix(helper.getImageMatrix(helper.getImageMeta()));
    }

    private void replace() {
        Intent result = new Intent();
        result.putExtra("slot_name", slotName);
        result.putExtra("onReplacePhoto", true);
        // Done and Replace both return RESULT_OK with slot_name, so the caller tells them apart by
        // the onReplacePhoto flag.
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Returns where the photo lies, in the slot's units.
     */
    private void done() {
        ImageMeta meta = helper.getImageMeta();
        ImageMeta slotMeta = new ImageMeta();
        // The inverse of setUpBox: with box.left 16 and boxScale 3.49, an editor x of 120 becomes
        // (120 − 16)/3.49 ≈ 29.8 slot units.
        slotMeta.x = (meta.x - box.left) / boxScale;
        slotMeta.y = (meta.y - box.top) / boxScale;
        slotMeta.scale = meta.scale / boxScale;
        slotMeta.rotation = meta.rotation;
        slotMeta.flipped = meta.flipped;
        Intent result = new Intent();
        result.putExtra("slot_name", slotName);
        // The placement travels as a Parcelable ImageMeta, the same type the editor received
        // through WDPhoto.editInfo.
        result.putExtra("photoeditinfo", slotMeta);
        setResult(RESULT_OK, result);
        finish();
    }
}
