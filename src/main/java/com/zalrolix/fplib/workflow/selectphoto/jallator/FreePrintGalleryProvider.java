/*
 * Loads the signed-in account's albums and photos from the remote API in pages and reports each
 * item to a receiver held by weak reference. enumAlbums and enumPhotos answer from in-memory maps
 * when they can, returning true after delivering everything synchronously. Otherwise they start
 * AlbumLoadTask or PhotoLoadTask and return false. Each task fetches pages on a background thread
 * through the blocking request methods, and publishes items so the receiver's gotAlbum and
 * gotPhoto calls run on the UI thread. Both tasks write the shared cache fields from the
 * background thread.
 */
package com.zalrolix.fplib.workflow.selectphoto.jallator;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.zalrolix.fplib.Account;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Loads the signed-in account's JallaTor albums and photos from the API in pages of 1000. Albums
 * are kept in memory after the first full load, and each result is reported to the receiver.
 */
public class FreePrintGalleryProvider extends BaseGalleryProvider {

    /**
     * Album cache keyed by album id, in API order; it stays null until a load finds at least one
     * album, so enumAlbums keeps refetching until then.
     */
    private LinkedHashMap<String, Album> albums;
    /**
     * Photo cache by album id; each successful photo load replaces the whole map, so it only ever
     * holds the most recently loaded album.
     */
    private HashMap<String, LinkedHashMap<String, Photo>> photosByAlbum;

    /**
     * Holding only a weak reference lets the receiver be collected while tasks still run; every
     * delivery checks isReceiverExist first.
     */
    public FreePrintGalleryProvider(IGalleryReceiver receiver) {
        this.receiver = new WeakReference<IGalleryReceiver>(receiver);
    }

    @Override
    public boolean enumAlbumsWithoutNotification() {
        return false;
    }

    /**
     * Builds a fresh placeholder album with id "root" on each call; receivers get it in
     * finishGotAlbum to mark the end of an album listing.
     */
    @Override
    public Album getRootAlbum() {
        Album ret = new Album();
        ret.id = "root";
        return ret;
    }

    @Override
    public boolean enumAlbums() {
        // Cached path: each album is replayed in insertion order, followed by the finish signal,
        // all before returning.
        if (this.albums != null) {
            Iterator<String> keyItr = this.albums.keySet().iterator();

            while (keyItr.hasNext()) {
                Album album = this.albums.get(keyItr.next());
                if (isReceiverExist())
                    this.receiver.get().gotAlbum(album);
            }

            if (isReceiverExist())
                this.receiver.get().finishGotAlbum(this.getRootAlbum());

            return true;
        }

        AlbumLoadTask task = new AlbumLoadTask();
        task.execute();
        return false;
    }

    @Override
    public String getLoginURL() {
        return null;
    }

    @Override
    public boolean didLogin() {
        return Account.hasLogin();
    }

    @Override
    public boolean enumPhotos(Album album, boolean forceRefresh) {
        // A request for the root album lists albums instead of photos; the caller gets false
        // either way.
        if (this.isRootAlbum(album)) {
            //album is the root album. just re-enumerate albums.
            this.enumAlbums();
            return false;
        } else if (!forceRefresh && this.photosByAlbum != null) {
            if (this.photosByAlbum.containsKey(album.id)) {
                Iterator<String> photoKeyItr =
                        this.photosByAlbum.get(album.id).keySet().iterator();
                while (photoKeyItr.hasNext()) {
                    Photo photo =
                            this.photosByAlbum.get(album.id).get(photoKeyItr.next());

                    if (this.isReceiverExist())
                        this.receiver.get().gotPhoto(album, photo);
                }
                if (this.isReceiverExist())
                    this.receiver.get().finishGotAlbum(album);
                return true;
            }
        }

        // The grid is refreshed before the async load, so the photos published next fill an
        // emptied view.
        if (this.isReceiverExist()) {
            this.receiver.get().refreshGrid();
        }

        PhotoLoadTask task = new PhotoLoadTask(album);
        task.execute();
        return false;
    }

    @Override
    public void pageFinished(String url) {

    }

    public void startLogin(Activity refActivity, Source source) {


    }

    /**
     * Runs the call synchronously, so it must be called off the main thread. It returns null when
     * the service yields no call or the request throws IOException, and otherwise returns the
     * response body, which Retrofit leaves null for an unsuccessful response.
     */
    public JSONObject requestAlbumList(String from, String limit) {
        JSONObject result = null;
        try {
            Call<JSONObject> call = ApiClient.getService(FPApiStores.class).getAlbumList(from, limit);
            if (null != call) {
                result = call.execute().body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same blocking pattern as requestAlbumList, for one page of an album's photos; includeAlbum
     * is passed through as given.
     */
    public JSONObject requestAlbumInfo(String albumId, String includeAlbum, String from, String limit) {
        JSONObject result = null;
        try {
            Call<JSONObject> call = ApiClient.getService(FPApiStores.class).getAlbumInfo(albumId, includeAlbum, from, limit);
            if (null != call) {
                result = call.execute().body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    private class AlbumLoadTask extends AsyncTask<String, Album, ArrayList<Album>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Album> doInBackground(String... params) {
            LinkedHashMap<String, Album> tmpAlbums = new LinkedHashMap<String, Album>();
            int cnt = 0;
            this.fetchAlbumPage(tmpAlbums, cnt, 1000);
            cnt += 1000;

            //fetch album pages until the last page
            while (tmpAlbums.size() >= cnt &&
                    tmpAlbums.size() < 100000) {
                this.fetchAlbumPage(tmpAlbums, cnt, 1000);
                cnt += 1000;
            }

            // A null progress array reaches deliverAlbums, which ignores it, so this publish sends
            // nothing to the receiver.
            if (tmpAlbums.size() <= 0) {
                this.publishProgress((Album[]) null);
                return null;
            } else {
                this.publishProgress((Album[]) null);
            }
            albums = tmpAlbums;
            ArrayList<Album> albumList = new ArrayList<>();
            for (String key : tmpAlbums.keySet()) {
                if (tmpAlbums.get(key) != null) {
                    albumList.add(tmpAlbums.get(key));
                }
            }

            return albumList;
        }

        @Override
        protected void onProgressUpdate(Album... albums) {
            // Albums are published one at a time from fetchAlbumPage, so only the first element is
            // read.
            this.deliverAlbums(albums);
        }

        @Override
        protected void onPostExecute(ArrayList<Album> fpAlbums) {
            // onPostExecute always sends the finish signal, even when no albums were found (a null
            // result), so the receiver can stop waiting.
            this.finishLoading(fpAlbums);
            super.onPostExecute(fpAlbums);
        }

        protected void deliverAlbums(Album... albums) {
            if (albums == null || albums[0] == null) {
                return;
            }
            if (isReceiverExist())
                receiver.get().gotAlbum(albums[0]);
        }

        protected void finishLoading(ArrayList<Album> fpAlbums) {
            if (isReceiverExist())
                receiver.get().finishGotAlbum(getRootAlbum());
        }

        /**
         * Each new album is published as soon as it is parsed, before later pages arrive. If a
         * page fails to parse, the albums already put from it are kept.
         */
        private void fetchAlbumPage(LinkedHashMap<String, Album> tmpAlbums,
                                    int from, int limit) {
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("from", String.valueOf(from));
            requestParams.put("limit", String.valueOf(limit));
            JSONObject obj = requestAlbumList(String.valueOf(from), String.valueOf(limit));

            if (obj != null && obj.optBoolean("result")) {
                try {
                    JSONArray albumModels = obj.getJSONArray("albums");
                    for (int i = 0; i < albumModels.length(); i++) {
                        JSONObject jAlbum = albumModels.getJSONObject(i);
                        String id = jAlbum.getString("album_id");
                        // A repeated id does not add an entry; it only bumps the stored album's
                        // count. The map size then grows by less than the page length, which can
                        // end the paging loop early.
                        Album album = tmpAlbums.get(id);
                        if (album == null) {
                            album = new Album();
                            album.from = Source.JallaTor;
                            album.id = id;
                            album.name = jAlbum.getString("name");
                            album.count = jAlbum.getInt("count");
                            // An album without a cover (an empty one) has no thumbnail. A cover
                            // without size "s" throws and drops the rest of this page.
                            JSONObject cover = jAlbum.optJSONObject("cover");
                            album.path = album.thumbPath = cover == null ? null : cover.getJSONObject("sizes").getJSONObject("s").getString("url");

                            this.publishProgress(album);
                            tmpAlbums.put(id, album);
                        } else {
                            album.count ++; // already got
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class PhotoLoadTask extends AsyncTask<String, Photo, ArrayList<Photo>> {

        /**
         * The album whose photos are loaded; on success its _hasPhotos flag is set, and it is
         * passed back with every gotPhoto and finishGotAlbum call.
         */
        private Album album;

        public PhotoLoadTask(Album album) {
            this.album = album;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Photo> doInBackground(String... params) {
            // Both guards publish null, which deliverPhotos turns into gotPhoto(album, null) as
            // the empty-result signal.
            if (this.album == null) {
                this.publishProgress((Photo[]) null);
                return null;
            }
            String albumId = this.album.id;
            if (albumId == null || albumId.length() == 0) {
                this.publishProgress((Photo[]) null);
                return null;
            }
            ArrayList<Photo> FPPhotos = new ArrayList<Photo>();

            int cnt = 0;
            this.fetchPhotoPage(FPPhotos, albumId, cnt, 1000);
            cnt += 1000;
            // Besides the full-page rule and the cap, paging also stops once album.count photos
            // are held. For example, with a count of 1500, page one gives 1000 (1000 >= 1000 and <
            // 1500), and page two brings the total to 1500, which ends the loop.
            while (FPPhotos.size() >= cnt &&
                    FPPhotos.size() < this.album.count &&
                    FPPhotos.size() < 100000) {
                this.fetchPhotoPage(FPPhotos, albumId, cnt, 1000);
                cnt += 1000;
            }

            if (FPPhotos.size() <= 0) {
                this.publishProgress((Photo[]) null);
                return null;
            }
            // Keyed by photo id; on a duplicate id the later photo replaces the earlier one but
            // keeps its first position, while the returned list keeps both.
            photosByAlbum = new HashMap<>();
            LinkedHashMap<String, Photo> photoMap = new LinkedHashMap<String, Photo>();
            for (int i = 0; i < FPPhotos.size(); i++) {
                photoMap.put(FPPhotos.get(i).id, FPPhotos.get(i));
            }
            if (FPPhotos.size() > 0) {
                this.album._hasPhotos = true;
            }
            photosByAlbum.put(this.album.id, photoMap);

            return FPPhotos;
        }

        @Override
        protected void onProgressUpdate(Photo... values) {
            this.deliverPhotos(values);
        }

        @Override
        protected void onPostExecute(ArrayList<Photo> result) {
            // A null result, meaning no photos, skips finishGotAlbum; the receiver has already had
            // gotPhoto(album, null) in that case.
            this.finishLoading(result);
        }

        protected void deliverPhotos(Photo... values) {
            // A null array is the empty signal, forwarded as a null photo rather than dropped,
            // unlike the album task.
            if (values == null) {
                if (isReceiverExist())
                    receiver.get().gotPhoto(this.album, null);
                return;
            }
            Photo photo = values[0];
            if (isReceiverExist())
                receiver.get().gotPhoto(this.album, photo);
        }

        protected void finishLoading(ArrayList<Photo> fpPhotos) {
            super.onPostExecute(fpPhotos);
            if (fpPhotos != null && isReceiverExist())
                receiver.get().finishGotAlbum(this.album);
        }

        private void fetchPhotoPage(ArrayList<Photo> FPPhotos, String albumId, int from, int limit) {
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("album_id", albumId);
            requestParams.put("include_album", "0");
            requestParams.put("from", String.valueOf(from));
            requestParams.put("limit", String.valueOf(limit));

            // Each parsed photo is added and published at once. If a required field (id, url,
            // sizes s or ms, height, width) is missing, an exception ends this page, and the
            // photos already added stay.
            JSONObject obj = requestAlbumInfo(albumId, "0", String.valueOf(from), String.valueOf(limit));
            if (obj != null && obj.optBoolean("result")) {
                try {
                    JSONArray photoModels;
                    try {
                        photoModels = obj.getJSONArray("photos");
                    } catch (Exception e) {
                        // no photo list in the response: report an empty result
                        this.publishProgress((Photo[]) null);
                        return;
                    }

                    for (int i = 0; i < photoModels.length(); i++) {
                        JSONObject jPhoto = photoModels.getJSONObject(i);
                        String photoId = jPhoto.getString("id");

                        Photo photo = new Photo();
                        photo.from = Source.JallaTor;
                        photo.id = photoId;
                        try {
                            TextUtils.isEmpty(photo.id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        photo.path = jPhoto.getString("url");
                        photo.thumbPath = jPhoto.getJSONObject("sizes").getJSONObject("s").getString("url");
                        photo.lowResPath = jPhoto.getJSONObject("sizes").getJSONObject("ms").getString("url");
                        photo.height = jPhoto.getInt("height");
                        photo.width = jPhoto.getInt("width");
                        // The date is optional: a missing or empty value, or text that does not
                        // match the pattern, leaves the photo's timestamp unset instead of failing
                        // the photo.
                        if (null != jPhoto.optString("date") && !"".equals(jPhoto.optString("date"))) {
                            try {
                                SimpleDateFormat format = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss",
                                        Locale.US);
                                String time = jPhoto.getString("date");
                                Date dateTime = format.parse(time);
                                if (dateTime != null) {
                                    photo.timestamp = dateTime.getTime();
                                }
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }

                        FPPhotos.add(photo);

                        this.publishProgress(photo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
