/*
 * Static helpers for clip rendering and preview: case-insensitive suffix checks, GPS EXIF writing,
 * render-info validation, little-endian byte packing, and camera-track interpolation. The track
 * path runs from interpolatePoint into buildQuaternion, which turns yaw, pitch and roll into
 * quaternions, then back into a TrackPoint through createPoint or createPointZeroRoll, both of
 * which rely on quaternionToYawPitch or YXZ Euler decomposition. writeGpsExif depends on
 * formatGpsCoordinate for the degree-minute-second rationals. The two callback runners share one
 * error path: rethrow on a new thread, then sleep. No state is kept between calls.
 */
package app.render.transform;

import app.preview.track.curve.TrackPoint;
import app.preview.callback.JniCallback;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.animation.Interpolator;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.ClipRenderInfo.FilterInfo;
import com.melsatra.graphicpath.render.source.ImageAsset;
import com.melsatra.insbase.joml.Quaternionf;
import com.melsatra.insbase.joml.Vector3f;
import com.melsatra.insta360.basemedia.MediaModule;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TransformUtils {

    /**
     * Two nulls count as a match and a single null as a mismatch. A suffix longer than the source
     * is rejected before any character is read.
     */
    public static boolean endsWithIgnoreCase(CharSequence sourceStr, CharSequence endStr) {
        if (sourceStr != null && endStr != null) {
            int startIndex = sourceStr.length() - endStr.length();
            if (startIndex < 0) {
                return false;
            } else if (sourceStr instanceof String && endStr instanceof String) {
                // With two Strings, regionMatches with ignoreCase true compares the tail of the
                // source against the whole suffix.
                return ((String)sourceStr).regionMatches(true, startIndex, (String)endStr, 0, endStr.length());
            } else {
                // Other CharSequence types are compared one char at a time from startIndex. Chars
                // match if they are equal, or equal after upper-casing, or equal after
                // lower-casing.
                int length = endStr.length();
                if (startIndex >= 0 && 0 >= 0 && endStr.length() - 0 >= (length -= 0) && sourceStr.length() - startIndex >= length) {
                    int i = 0;

                    char c2;
                    char c1;
                    do {
                        // The loop returns true once every suffix char has matched. The first pair
                        // that fails all three tests ends the loop and returns false.
                        if (length-- <= 0) {
                            return true;
                        }

                        c1 = sourceStr.charAt(startIndex++);
                        c2 = endStr.charAt(i++);
                    } while(c1 == c2 || Character.toUpperCase(c1) == Character.toUpperCase(c2) || Character.toLowerCase(c1) == Character.toLowerCase(c2));

                    return false;
                } else {
                    return false;
                }
            }
        } else {
            return sourceStr == endStr;
        }
    }

    /**
     * Only the suffix is checked, case-insensitively, so "CLIP.MP4" counts as a video and
     * "clip.mov" does not.
     */
    public static boolean isVideoFile(String name) {
        return endsWithIgnoreCase(name, ".insv") || endsWithIgnoreCase(name, ".mp4");
    }

    /**
     * Opens the image, overwrites its GPS tags, and saves it in place. The coordinates are stored
     * unsigned, and their sign goes into the N/S and E/W reference tags.
     */
    public static void writeGpsExif(String file, double latitude, double longitude, double altitude) {
        ImageAsset imageAsset = new ImageAsset(file);
        imageAsset.parse(256);
        imageAsset.setExifMetadata("Exif.GPSInfo.GPSProcessingMethod", "65 83 67 73 73 0 0 0 72 89 66 82 73 68 45 70 73 88");
        imageAsset.setExifMetadata("Exif.GPSInfo.GPSVersionID", "2 2 0 0");
        imageAsset.setExifMetadata("Exif.GPSInfo.GPSLatitude", formatGpsCoordinate(latitude));
        // Zero latitude is tagged "N" and zero longitude "E", because the test is >= 0.
        imageAsset.setExifMetadata("Exif.GPSInfo.GPSLatitudeRef", latitude >= 0.0D ? "N" : "S");
        imageAsset.setExifMetadata("Exif.GPSInfo.GPSLongitude", formatGpsCoordinate(longitude));
        imageAsset.setExifMetadata("Exif.GPSInfo.GPSLongitudeRef", longitude >= 0.0D ? "E" : "W");
        // Altitude is stored as a centimetre rational. For example, -12.345 rounds to 1235 and is
        // written as "1235/100" with GPSAltitudeRef "1", meaning below the reference.
        int altitudeCm = (int)Math.round(Math.abs(altitude) * 100.0D);
        imageAsset.setExifMetadata("Exif.GPSInfo.GPSAltitude", String.format(Locale.US, "%d/100", altitudeCm));
        imageAsset.setExifMetadata("Exif.GPSInfo.GPSAltitudeRef", altitude < 0.0D ? "1" : "0");
        imageAsset.save();
    }

    /**
     * Fails fast with IllegalArgumentException. Types 2 and 4 need an offset, and so do 11 and 13.
     * Types 3, 12 and 20 pass without one, and any other type is rejected. A stabilizer set
     * without a stabilizing type is also rejected for every type.
     */
    public static void validateRenderInfo(ClipRenderInfo renderInfo) {
        int type = renderInfo.getModelType();
        if (type != 2 && type != 3 && type != 4) {
            if (type != 20) {
                switch (type) {
                    case 11:
                    case 13:
                        if (renderInfo.getOffset() == null) {
                            throw new IllegalArgumentException("RenderModelUtil no offset for plane stitch");
                        }
                        break;
                    case 12:
                        break;
                    default:
                        throw new IllegalArgumentException("renderModelUtil no render model for type " + type);
                }
            }
        } else if (renderInfo.getOffset() == null && (type == 2 || 4 == type)) {
            throw new IllegalArgumentException("RenderModelUtil no offset for sphere stitch");
        }

        if (renderInfo.getStabilizer() != null && renderInfo.getStabilizingType() == null) {
            throw new IllegalArgumentException("stabilizingType null renderModelType " + type);
        }
    }

    /**
     * Reads display metrics from the application context held by MediaModule, so it can only run
     * once that is available.
     */
    public static int dpToPx(float dp) {
        Context context = MediaModule.getApplication();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp is multiplied by display density. For
        // example, 10dp at density 2.75 gives 27.5, which the cast truncates to 27.
        return (int)TypedValue.applyDimension(1, dp, metrics);
    }

    /**
     * Returns a new array one slot longer with info at the end, leaving the input unchanged. A
     * null info returns the same array instance.
     */
    public static FilterInfo[] appendFilter(FilterInfo[] arrs, FilterInfo info) {
        if (info != null) {
            FilterInfo[] res = Arrays.copyOf(arrs, arrs.length + 1);
            res[arrs.length] = info;
            return res;
        } else {
            return arrs;
        }
    }

    // --- byte <-> primitive helpers (little endian) ---
    public static int readInt(byte[] data) {
        return readIntAt(data, 0);
    }
    /**
     * Builds the int from byte offset+3 down to byte offset, so the lowest address is least
     * significant. For example, {0x04,0x03,0x02,0x01} gives 0x01020304. A null buffer, or one
     * shorter than offset+4, yields 0 rather than throwing.
     */
    public static int readIntAt(byte[] data, int offset) {
        int ret = 0;
        if (data != null && data.length >= 4+offset) {
            int i = offset+3;
            while (true) {
                if (i < offset) {
                    break;
                }
                ret <<= 8;
                // The mask stops a negative byte from sign-extending over the bits already
                // accumulated.
                ret |= data[i] & 0xFF;
                i--;
            }
        }
        return ret;
    }
    public static long readLong(byte[] data) {
        return readLongAt(data, 0);
    }
    /**
     * This is the 8-byte twin of readIntAt, with the same little-endian order and the same 0
     * result for short or null input.
     */
    public static long readLongAt(byte[] data, int offset) {
        long ret = 0;
        if (data != null && data.length >= 8+offset) {
            int i = offset+7;
            while (true) {
                if (i < offset) {
                    break;
                }
                ret <<= 8;
                ret |= data[i] & 0xFF;
                i--;
            }
        }
        return ret;
    }
    public static double readDouble(byte[] data) {
        return readDoubleAt(data, 0);
    }
    /**
     * The empty check guards only the empty case. A non-empty but too-short buffer falls through
     * to readLongAt, which returns 0, so the result is 0.0 either way.
     */
    public static double readDoubleAt(byte[] data, int offset) {
        if (data != null && data.length != 0) {
            long x = readLongAt(data, offset);
            return Double.longBitsToDouble(x);
        } else {
            return 0;
        }
    }

    /**
     * Does the inverse of readInt, writing the least significant byte first: 0x01020304 becomes
     * {4,3,2,1}.
     */
    public static byte[] intToBytes(int y) {
        byte[] bs = new byte[4];

        for (int i = 0; i < bs.length; i++) {
            bs[i] = (byte) ((y >> 8 * i) & 0xFF);
        }

        return bs;
    }

    /**
     * Does the inverse of readLong, with the same little-endian byte order.
     */
    public static byte[] longToBytes(long y) {
        byte[] bs = new byte[8];

        for (int i = 0; i < bs.length; i++) {
            bs[i] = (byte) ((y >> 8 * i) & 0xFF);
        }
        return bs;
    }
    // --- byte <-> primitive helpers end---

    /**
     * 在路径的相邻两点之间插值
     * @param timestamp 插值点的时间戳
     * @return 插值得到的点，如果没有，那么就输出空。
     */
    public static TrackPoint interpolatePoint(List<TrackPoint> path, double timestamp, Interpolator interpolator, boolean useSlerp) {
        // An empty path throws on path.get(-1) below. A timestamp before the first point, or after
        // the last one, finds no segment and returns null.
        TrackPoint result = null;
        // 如果传入的时间等于最后一个点的时间
        if (timestamp == path.get(path.size() - 1).getTimestamp()) {
            // The exact last point is returned as the same instance, not a copy. The segment test
            // below uses a strict upper bound, so it would never match this case.
            result = path.get(path.size() - 1);
            return result;
        }
        for (int i = 0; i < path.size() - 1; i++) {
            TrackPoint point = path.get(i);
            TrackPoint pointNext = path.get(i + 1);
            if (point == null || pointNext == null) {
                // 跳过空点
                continue;
            }
            // Points are assumed to be in ascending timestamp order, and the first segment
            // containing the timestamp wins. For example, points at 0 and 10 with timestamp 4 give
            // t = 0.4 before the interpolator is applied.
            if (timestamp >= point.getTimestamp() && timestamp < pointNext.getTimestamp()) {
                float t = 1;
                if (point != pointNext) {
                    double delt = pointNext.getTimestamp() - point.getTimestamp();
                    // Time is converted to float before dividing, so very large timestamps lose
                    // precision in t.
                    t = (float) (timestamp - point.getTimestamp()) * 1.0f / (float) delt;
                    if (interpolator != null) {
                        t = interpolator.getInterpolation(t);
                    }
                }
                double lat = point.getLat() + (pointNext.getLat() - point.getLat()) * t;
                double lon = point.getLon() + (pointNext.getLon() - point.getLon()) * t;
                double alt = point.getAlt() + (pointNext.getAlt() - point.getAlt()) * t;
                // With slerp, the orientation takes the shortest rotation between the two poses.
                // Without it, each Euler angle is blended separately, which can swing the long way
                // when an angle wraps around.
                if (useSlerp) {
                    Quaternionf q1 = buildQuaternion(point);
                    Quaternionf q2 = buildQuaternion(pointNext);
                    Quaternionf q = q1.slerp(q2, t, new Quaternionf());

                        // 填充了结果，设置结果的yaw, pitch, roll;
                    if (point.getRoll() == 0 && pointNext.getRoll() == 0) {
                        // 原来的点和下个点的roll都是0,
                        result = createPointZeroRoll(q, (float) lat, (float) lon, (float) alt, timestamp, null);
                    } else {
                        // When either end has non-zero roll, all three angles come from the YXZ
                        // decomposition of the slerped quaternion.
                        result = createPoint(q, (float) lat, (float) lon, (float) alt, timestamp, null);
                    }
                } else {
                    float rotY = point.getYaw() + (pointNext.getYaw() - point.getYaw()) * t;
                    float rotX = point.getPitch() + (pointNext.getPitch() - point.getPitch()) * t;
                    float rotZ = point.getRoll() + (pointNext.getRoll() - point.getRoll()) * t;
                    result = new TrackPoint();
                    result.yaw = rotY;
                    result.pitch = rotX;
                    result.roll = rotZ;
                    result.lat = (float) lat;
                    result.lon = (float) lon;
                    result.alt = (float) alt;
                    result.timestamp = timestamp;
                    result.data = null;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Rotates the forward vector (0,0,-1) by q to get yaw as a heading and pitch as an elevation,
     * both in radians.
     */
    public static float[] quaternionToYawPitch(Quaternionf q) {
        Vector3f directionVec = new Vector3f(0, 0, -1);
        directionVec = q.transform(directionVec);
        // 计算经度
        double yaw = Math.atan2(-directionVec.x, -directionVec.z);
        // 计算纬度
        double pitch = Math.asin(directionVec.y / directionVec.length());
        // The rotated up vector detects an upside-down pose. In that case the same forward
        // direction is expressed as pitch beyond ±90° and yaw turned by π, and both are then
        // wrapped back below π.
        Vector3f directionVec2 = new Vector3f(0, 1, 0);
        directionVec2 = q.transform(directionVec2);

        if (directionVec2.y <= 0) {
            pitch = 3.141592653589793D - pitch;
            yaw += 3.141592653589793D;
            if (pitch >= 3.141592653589793D) {
                pitch -= Math.PI * 2;
            }

            if (yaw >= 3.141592653589793D) {
                yaw -= Math.PI * 2;
            }
        }
        return new float[]{(float)yaw , (float) pitch};

    }

    /**
     *  输入一个点， 构建旋转四元数
     * */
    public static Quaternionf buildQuaternion(TrackPoint point) {
        // A null point logs an error and yields the identity quaternion, so interpolation
        // continues instead of failing.
        Quaternionf q = new Quaternionf();
        if (point == null) {
            Log.e("TransformUtils","buildQuaternion failed! point is null");
            return q;
        }
        // Yaw, pitch and roll are applied in YXZ order, which matches getEulerAnglesYXZ in
        // createPoint so the round trip is consistent.
        q = new Quaternionf()
                .rotateYXZ(point.getYaw(), point.getPitch(), point.getRoll());
        return q;
    }

    /**
     * 由四元数构建点, yaw/pitch 由前进方向求得, roll 固定为 0
     * */
    public static TrackPoint createPointZeroRoll(Quaternionf q, float x, float y, float alt, double timestamp, double[] data) {
        // The parameter x is stored as latitude and y as longitude. Roll is forced to 0 and only
        // the forward direction sets yaw and pitch.
        TrackPoint point = new TrackPoint();
        point.timestamp = timestamp;
        point.lon = y;
        point.alt = alt;
        point.data = data;

        float[] yawPitch = quaternionToYawPitch(q);
        point.yaw = yawPitch[0];
        point.pitch = yawPitch[1];
        point.roll = 0;
        point.lat = x;
        return point;
    }

    /**
     * 由四元数构建点, yaw/pitch/roll 按 YXZ 欧拉角分解
     * */
    public static TrackPoint createPoint(Quaternionf q, float x, float y, float alt, double timestamp, double[] data) {
        TrackPoint point = new TrackPoint();
        point.timestamp = timestamp;
        point.lon = y;
        point.alt = alt;
        point.data = data;
        // The Euler vector is mapped by axis: y is yaw, x is pitch, and z is roll.
        Vector3f vec3f = q.getEulerAnglesYXZ(new Vector3f());
        point.yaw = vec3f.y();
        point.pitch = vec3f.x();
        point.roll = vec3f.z();
        point.lat = x;
        return point;
    }

    // 出错时在新线程里重新抛出异常使进程崩溃
    public static <T> T runCallbackOrCrash(JniCallback<T> callback) {
        // Any exception from the callback is turned into a process crash rather than returned to
        // the caller.
        try {
            return callback.run();
        } catch (Exception e) {
            // Throwing on a fresh thread sends the exception to that thread's uncaught-exception
            // handler, which by default ends the process.
            new Thread(() -> {
                throw e;
            }).start();
            try {
                // The five-second wait gives that crash time to happen before this thread carries
                // on.
                Thread.sleep(5 * 1000);
            } catch (InterruptedException ex11) {
                ex11.printStackTrace();
            }
            // This line is reached only if the process survived the wait. The caller still gets an
            // exception, with the original exception as its cause.
            RuntimeException ex12 = new RuntimeException("runJniCallbackWithThrowException2 crash", e);
            throw ex12;
        }
    }

    public static void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            // This uses the same crash path as runCallbackOrCrash, but if the process survives the
            // wait it returns normally and the failure stays hidden.
            new Thread(() -> {
                throw e;
            }).start();
            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException ex11) {
                ex11.printStackTrace();
            }
        }
    }

    /**
     * The output has three EXIF rationals for degrees, minutes and hundredths of a second, with
     * the sign dropped. For example, 37.7749 gives 37°, 46.494' and then 2964, which is written as
     * "37/1 46/1 2964/100".
     */
    public static String formatGpsCoordinate(double value) {
        double absValue = value;
        if (value < 0.0D) {
            absValue = -value;
        }

        int degrees = (int)Math.floor(absValue);
        absValue = (absValue - (double)degrees) * 60.0D;
        int minutes = (int)Math.floor(absValue);
        // The seconds are floored to hundredths rather than rounded, so the fraction is always
        // truncated.
        int seconds = (int)Math.floor((absValue - (double)minutes) * 60.0D * 100.0D);
        return String.format(Locale.US, "%d/1 %d/1 %d/100", degrees, minutes, seconds);
    }
}
