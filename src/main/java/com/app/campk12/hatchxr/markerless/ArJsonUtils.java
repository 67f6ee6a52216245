/*
 * Turns ARCore frame data into JSON for the web layer. buildFrameJson is the main entry: it can
 * hit-test one screen point through hitTestAnchors and record on the tracking status whether a
 * plane was hit. It then adds projection, view, orientation and zoom from buildCameraJson and
 * wraps everything with the encoded background image. hitTestPlane and toJsonPosition are used
 * apart from that, to turn a screen point into a plane position string. Every method is static and
 * keeps no state.
 */
package com.app.campk12.hatchxr.markerless;

import com.google.ar.core.Anchor;
import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Trackable;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArJsonUtils {

    /**
     * Reads the translation from a 4x4 column-major matrix as written by Pose.toMatrix, where
     * entries 12, 13 and 14 hold x, y and z. A null matrix gives null, which callers use to skip a
     * missed hit test.
     */
    public static String toJsonPosition(final float[] pos) {
        if (pos == null) return null;
        JSONObject json = new JSONObject();
        try {
            json.put("x", pos[12]);
            json.put("y", pos[13]);
            json.put("z", pos[14]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns the pose matrix of the first hit, in ARCore's hit order, whose trackable is a Plane.
     * Returns null when no hit lies on a plane.
     */
    public static float[] hitTestPlane(Frame frame, float x, float y) {
        List<HitResult> hitTestResultList = frame.hitTest(x, y);
        for (HitResult hit : hitTestResultList) {
            Trackable trackable = hit.getTrackable();
            if (trackable instanceof Plane) {
                float[] result = new float[16];
                hit.getHitPose().toMatrix(result, 0);
                return result;
            }
        }
        return null;
    }

    /**
     * Returns null when there are no hits. Otherwise the result starts as an "Anchor" record
     * holding only the first hit's transform. It is replaced by a full "ARPlaneAnchor" record at
     * the first hit that lies inside a plane's polygon, and the loop then stops.
     */
    public static JSONObject hitTestAnchors(Frame frame, float x, float y) throws JSONException {
        List<HitResult> hitTestResultList = frame.hitTest(x, y);
        JSONObject models = null;
        Pose pose = null;
        for (HitResult hit : hitTestResultList) {
            // Only the first hit fills the fallback record; later hits change the result only
            // through a plane match.
            if (pose == null) {
                pose = hit.getHitPose();
                models = new JSONObject();
                models.put("transform", new JSONArray(poseToMatrix(pose)));
                models.put("type", "Anchor");
            }
            Trackable trackable = hit.getTrackable();
            Collection<Anchor> allAnchors = trackable.getAnchors();
            Anchor trackedAnchor = null;
            // The first anchor already on the trackable is reused, so a plane that has an anchor
            // gets no new one.
            if (allAnchors.size() > 0) {
                trackedAnchor = allAnchors.iterator().next();
            }
            if (trackable instanceof Plane) {
                Plane plane = ((Plane) trackable);
                if (plane.isPoseInPolygon(hit.getHitPose())) {
                    JSONObject extent = new JSONObject();
                    JSONObject orientation = new JSONObject();
                    JSONObject center = new JSONObject();
                    models = new JSONObject();
                    pose = hit.getHitPose();
                    Pose polyPose = plane.getCenterPose();
                    models.put("transform", new JSONArray(poseToMatrix(pose)));
                    models.put("anchorTransform", new JSONArray(poseToMatrix(polyPose)));
                    orientation.put("x", polyPose.qx());
                    orientation.put("y", polyPose.qy());
                    orientation.put("z", polyPose.qz());
                    orientation.put("w", polyPose.qw());
                    models.put("orientation", orientation);
                    extent.put("x", plane.getExtentX());
                    // Extent y is written as 0, and only the plane's X and Z extents are sent.
                    extent.put("y", 0.0d);
                    extent.put("z", plane.getExtentZ());
                    models.put("extent", extent);
                    // center comes from the hit pose, while orientation and anchorTransform come
                    // from the plane's center pose.
                    center.put("x", pose.tx());
                    center.put("y", pose.ty());
                    center.put("z", pose.tz());
                    models.put("center", center);
                    if (allAnchors.size() == 0) {
                        trackedAnchor = plane.createAnchor(hit.getHitPose());
                    }
                    // The id is the anchor's hashCode written as a string.
                    models.put("id", String.valueOf(trackedAnchor.hashCode()));
                    models.put("type", "ARPlaneAnchor");
                    break;
                }
            }
        }
        return models;
    }

    private static float[] poseToMatrix(Pose pose) {
        float[] pos = new float[16];
        pose.toMatrix(pos, 0);
        return pos;
    }

    /**
     * Output shape: {"frame": {"data": {"hittest_result"?, "camera"}, "background": image}}. The
     * activity passes the gesture handler's dirty flag as disableHitTest, so hit tests stop once a
     * gesture has changed the board, until reset.
     */
    public static JSONObject buildFrameJson(Frame frame,
                                     TrackingStatus trackingStatus,
                                     boolean disableHitTest,
                                     float pivotX,
                                     float pivotY,
                                     float zoomFactor,
                                     String image) throws JSONException {
        JSONObject sendFrame = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject frameData = new JSONObject();
        if (!disableHitTest) {
            JSONObject hitTestResult = hitTestAnchors(frame, pivotX, pivotY);
            // surfaceDetected is set only when a result exists; with no hits the previous value
            // stays. A result without "anchorTransform" (no plane match) sets it false.
            if (hitTestResult != null) {
                data.put("hittest_result", hitTestResult);
                trackingStatus.setSurfaceDetected(hitTestResult.has("anchorTransform"));
            }
        }
        data.put("camera", buildCameraJson(frame.getCamera(), zoomFactor));
        frameData.put("data", data);
        frameData.put("background", image);
        sendFrame.put("frame", frameData);
        return sendFrame;
    }


    private static JSONObject buildCameraJson(Camera camera, float zoomFactor) throws JSONException {
        JSONObject cameraJson = new JSONObject();
        float[] pm = new float[16];
        // Near and far planes of 0.01 and 200 are passed here.
        camera.getProjectionMatrix(pm, 0, 0.01f, 200);

        // Entries 10 and 14 are overwritten with fixed values, so those two do not follow the near
        // and far values passed above.
        pm[10] = -1.00002f;
        pm[14] = -0.0200002f;
        JSONArray projectionMatrix = new JSONArray(pm);

        float[] vm = new float[16];
        camera.getViewMatrix(vm, 0);
        JSONArray viewMatrix = new JSONArray(vm);

        Pose displayPose = camera.getDisplayOrientedPose();
        JSONObject quaternion = new JSONObject();
        // Only the rotation of the display-oriented pose is sent; its translation is dropped.
        displayPose = displayPose.extractRotation();
        quaternion.put("x", displayPose.qx());
        quaternion.put("y", displayPose.qy());
        quaternion.put("z", displayPose.qz());
        quaternion.put("w", displayPose.qw());

        cameraJson.put("projectionMatrixArray", projectionMatrix);
        cameraJson.put("viewMatrixArray", viewMatrix);
        cameraJson.put("quaternion", quaternion);
        cameraJson.put("zoom", zoomFactor);
        return cameraJson;
    }
}
