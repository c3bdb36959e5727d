/*
 * Loads a player's skin by name. A cached bitmap is reused when present; otherwise the name is
 * resolved to an id, the profile is fetched from the session server, and the skin texture is
 * downloaded or replaced by the bundled default. The profile comes from the mirror instead when a
 * request is rate limited. requestJson turns transport failures and the 204 and 429 statuses into
 * MojangApiException codes, which loadSkin uses to choose the fallback. renderHead separately
 * draws a small front figure from any skin bitmap.
 */
package app.share;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import images.ImageUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import mnw.render3d.Fragm3D;
import mnw.mcpe_skins.R;

public class MojangSkinLoader {

    /**
     * Composes a front view on a 16x33 canvas and enlarges it by the integer multiplier with
     * filtering off, so pixels stay square; for example, a multiplier of 4 gives 64x132. Sources
     * are read only from the top 32 rows of the skin.
     */
    public static Bitmap renderHead(Bitmap skin, int multiplier) {
        // Rows on the canvas: overlay from y 0, face at y 1 to 8, arms and body at y 9 to 20, legs
        // at y 21 to 32.
        Bitmap head = Bitmap.createBitmap(16, 33, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(head);
        Paint paint = new Paint();
        // Head front and its overlay
        canvas.drawBitmap(skin, new Rect(8, 8, 16, 16), new Rect(4, 1, 12, 9), paint);
        // The overlay is stretched from 8x8 to 10x10 and placed one pixel further out on each
        // side, so it frames the face drawn just before it.
        canvas.drawBitmap(skin, new Rect(40, 8, 48, 16), new Rect(3, 0, 13, 10), paint);
        // Arm on the left side, mirrored copy on the right side
        canvas.drawBitmap(skin, new Rect(44, 20, 48, 32), new Rect(0, 9, 4, 21), paint);
        // The right arm is the same 4x12 region flipped horizontally and drawn at x 12.
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        Bitmap mirrored = Bitmap.createBitmap(skin, 44, 20, 4, 12, matrix, false);
        canvas.drawBitmap(mirrored, 12, 9, paint);
        mirrored.recycle();

        // Body, then leg on the left and mirrored leg on the right
        canvas.drawBitmap(skin, new Rect(20, 20, 28, 32), new Rect(4, 9, 12, 21), paint);
        canvas.drawBitmap(skin, new Rect(4, 20, 8, 32), new Rect(4, 21, 8, 33), paint);
        matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        mirrored = Bitmap.createBitmap(skin, 4, 20, 4, 12, matrix, false);
        canvas.drawBitmap(mirrored, 8, 21, paint);
        mirrored.recycle();

        return Bitmap.createScaledBitmap(head, head.getWidth() * multiplier, head.getHeight() * multiplier, false);
    }

    /**
     * Sends a GET to basePath + appendPath and returns the parsed JSON. Any IOException while
     * executing becomes ERROR_CONNECTING. Other statuses are not checked, so their body is parsed
     * too, and a literal JSON null is rejected.
     */
    private static JsonElement requestJson(String basePath, String appendPath) throws MojangApiException, IOException {
        Request.Builder builder;
        Response response;
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();
            builder = new Request.Builder();
            builder.url(basePath + appendPath);
            builder.header("User-Agent", "application/json");
            response = client.newCall(builder.build()).execute();
        } catch (IOException e) {
            throw new MojangApiException(MojangApiException.ERROR_CONNECTING);
        }
        int responseCode = response.code();
        // The response is closed here because the 204 and 429 paths throw before the body is read.
        if(responseCode == 204 || responseCode == 429)
            response.close();
        if(responseCode == 204)
            throw new MojangApiException(MojangApiException.EMPTY_RESPONSE);
        if(responseCode == 429)
            throw new MojangApiException(MojangApiException.TOO_MANY_REQUESTS);
        JsonElement json = new JsonParser().parse(Objects.requireNonNull(response.body()).string());
        if (json.isJsonNull()) {
            throw new NullPointerException("MojangAPI.getJson(): response parsed to null...");
        }
        return json;
    }

    /**
     * Returns the id with hyphens removed. The cast expects an object response, and a body with an
     * error field raises a plain Exception.
     */
    private static String fetchUuid(String playerName) throws Exception {
        JsonObject jsonObject = (JsonObject) requestJson("https://api.mojang.com/users/profiles/minecraft/", playerName);
        if (jsonObject.has("error")) {
            throw new Exception();
        }
        return jsonObject.get("id").getAsString().replaceAll("-", "");
    }

    /**
     * The player name goes through fetchUuid; every call repeats that lookup. The session server
     * returns the profile Base64-encoded in properties[0].value,
     * while the mirror returns it already decoded.
     */
    private static JsonObject fetchProfile(String playerName, String basePath) throws Exception {
        String decodedProfile;
        JsonObject jsonObject = (JsonObject) requestJson(basePath, fetchUuid(playerName));
        switch (basePath) {
            case "https://api.minetools.eu/profile/": {
                decodedProfile = jsonObject.getAsJsonObject("decoded").toString();
                break;
            }
            case "https://sessionserver.mojang.com/session/minecraft/profile/": {
                String property = ((JsonObject) jsonObject.getAsJsonArray("properties").get(0))
                        .get("value")
                        .toString();
                decodedProfile = new String(Base64.decode(property.getBytes(), Base64.DEFAULT));
                break;
            }
            default: {
                decodedProfile = "";
                break;
            }
        }
        return new Gson().fromJson(decodedProfile, JsonObject.class);
    }

    /**
     * A cache hit only wraps the cached bitmap, so its profileId stays null. A miss does the
     * network work and caches the new bitmap under the player name. A TOO_MANY_REQUESTS from
     * either lookup in the first fetchProfile call switches to the mirror; every other failure
     * propagates.
     */
    static SkinProfile loadSkin(Fragm3D f, String playerName) throws Exception {
        SkinProfile curDat;
        Bitmap b = f.getCachedBitmap(playerName);
        if(b != null)
        {
            curDat = new SkinProfile(playerName, b);
            f.putCachedBitmap(playerName, b);
        }
        else {
            JsonObject decoded;
            try {
                decoded = fetchProfile(playerName, "https://sessionserver.mojang.com/session/minecraft/profile/");
            }catch (MojangApiException e) {
                // Rate limited by the session server: fall back to the mirror service
                if(e.getErrorCode() == MojangApiException.TOO_MANY_REQUESTS) {
                    decoded = fetchProfile(playerName, "https://api.minetools.eu/profile/");
                } else throw e;
            }
            // Gson fills profileId and profileName from the decoded profile's fields of those
            // names.
            curDat = new Gson().fromJson(decoded, SkinProfile.class);
            JsonObject skinObject = decoded.getAsJsonObject("textures");
            Bitmap bitmap = null;
            if (skinObject.size() == 0) {
                bitmap = ImageUtils.loadBitmap(f.getActivity(), R.drawable.steve_skin);
            } else {
                String skinUrl = skinObject.getAsJsonObject("SKIN").get("url").getAsString();
                skinUrl = skinUrl.replace("http:", "https:");
                HttpURLConnection connection = (HttpURLConnection) new URL(skinUrl).openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = new BufferedInputStream(connection.getInputStream());
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            }
            // setBitmap also derives legacy from the bitmap height, so it must run after decoding.
            curDat.setBitmap(bitmap);
            // Set explicitly because this instance is built by Gson rather than by a constructor.
            curDat.setVisible(true);
            f.putCachedBitmap(playerName, bitmap);
        }
        return curDat;
    }

    public static class SkinProfile {

        @Expose @SerializedName("profileId")
        private String profileId;

        @Expose @SerializedName("profileName")
        private String profileName;

        private Bitmap bitmap;

        private boolean visible = true;

        private boolean legacy;

        SkinProfile(String name, Bitmap bitmap) {
            profileName = name;
            setBitmap(bitmap);
        }

        public String getProfileId() {
            return profileId;
        }

        public String getProfileName() {
            return profileName;
        }

        public Bitmap getBitmap() {
            // Each call returns a new immutable copy, so callers cannot change the stored bitmap.
            // A bitmap must have been set first.
            return bitmap.copy(bitmap.getConfig(), false);
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isLegacy() {
            return legacy;
        }

        void setVisible(boolean isVisible) {
            visible = isVisible;
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // 64x32 skins use the old layout
            legacy = (bitmap.getHeight() == 32);
        }

        /**
         * Builds an entry from a skins cursor row whose column 1 is the numeric id and column 2
         * the name. It has no bitmap, starts hidden and is marked legacy.
         */
        public SkinProfile(Cursor dbCursor) {
            visible = false;
            legacy = true;
            profileId = String.valueOf(dbCursor.getInt(1));
            profileName = dbCursor.getString(2);
        }
    }
}
