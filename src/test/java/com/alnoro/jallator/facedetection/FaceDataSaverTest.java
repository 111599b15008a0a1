/*
 * Checks that toggling a photo in the photo picker fills in face data on the matching cart item: a
 * fixed centre, the faces found and a default crop per print size, all taken from the image at the
 * photo's path.
 */
package com.alnoro.jallator.facedetection;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.Cart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FaceDataSaverTest {

    @Test
    public void pickingAPhotoInTheCartCentresEachPrintsDefaultCropOnItsFaces() throws Exception {
        File file = File.createTempFile("beach", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject item = new JSONObject().put("id", "p1").put("width", 800).put("height", 400);
        // The cart is reset so that the item with id "p1" is the one the picker's photo matches.
        Cart.getInstance().resetItems();
        Cart.getInstance().addItem(item);
        Photo photo = new Photo();
        photo.id = "p1";
        photo.path = file.getPath();

        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        picker.getMainFragment().togglePhoto(photo);
        // The face data is written later, and the crops key appearing marks the item as done.
        BackendRule.await(() -> item.has("crops"));

        // no face found here: the centre of the photo is kept in view
        assertEquals(400, item.getDouble("fix_center_x"), 0);
        assertEquals(200, item.getDouble("fix_center_y"), 0);
        assertEquals(0, item.getJSONArray("faces").length());
        // a landscape photo gets landscape 4x6 prints: 600 x 400, centred
        JSONArray crop = item.getJSONObject("crops").getJSONArray("4x6");
        // A 6:4 crop at the full height of 400 is 600 wide, so x runs from (800 - 600) / 2 = 100
        // to 700. The replace strips the ".0" from the JSON doubles.
        assertEquals("[100,0,700,400]", crop.toString().replace(".0", ""));
        file.delete();
    }
}
