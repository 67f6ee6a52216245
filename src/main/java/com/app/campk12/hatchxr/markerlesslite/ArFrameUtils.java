/*
 * Static helpers that turn an ARCore frame into JSON for the web page: hit tests at a screen
 * point, plane translations and camera matrices. buildFrameJson is the per-frame entry point. It
 * calls hitTestToJson only when the gesture frame is not dirty, calls cameraToJson every time, and
 * records surface detection in the TrackingStatus passed in. Matrices come from Pose.toMatrix as
 * 16 floats in column-major order.
 */
package com.app.campk12.hatchxr.markerlesslite;

import com.app.campk12.hatchxr.markerless.TrackingStatus;
import com.google.ar.core.Anchor;
import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Trackable;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArFrameUtils {

    /**
     * Returns the translation column of a 4x4 column-major pose matrix, entries 12, 13 and 14, as
     * a JSON object string. A null matrix gives null, which callers test for.
     */
    public static String translationToJson(float[] positionMatrix) {
        if (positionMatrix == null) {
            return null;
        }
        JSONObject translation = new JSONObject();
        try {
            translation.put("x", positionMatrix[12]);
            translation.put("y", positionMatrix[13]);
            translation.put("z", positionMatrix[14]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return translation.toString();
    }

    /**
     * ARCore returns hits nearest first, so the first plane hit is the closest plane under (x, y).
     * Returns null when no plane is hit.
     */
    public static float[] hitTestPlaneMatrix(Frame frame, float x, float y) {
        for (HitResult hit : frame.hitTest(x, y)) {
            Trackable trackable = hit.getTrackable();
            if (trackable instanceof Plane) {
                float[] matrix = new float[16];
                hit.getHitPose().toMatrix(matrix, 0);
                return matrix;
            }
        }
        return null;

    }

    /**
     * The nearest hit of any kind becomes a fallback of type Anchor with only a transform. The
     * first plane hit whose pose lies inside the plane's polygon replaces it with a full
     * ARPlaneAnchor object and ends the loop. No hits at all gives null.
     */
    public static JSONObject hitTestToJson(Frame frame, float x, float y) throws JSONException {
        JSONObject objectHit = null;
        Pose pose = null;
        for (HitResult hit : frame.hitTest(x, y)) {
            if (pose == null) {
                pose = hit.getHitPose();
                objectHit = new JSONObject();
                objectHit.put("transform", new JSONArray(poseToMatrix(pose)));
                objectHit.put("type", "Anchor");
            }
            Trackable trackable = hit.getTrackable();
            // Looked up for every hit, but only used in the plane branch below.
            Collection<Anchor> anchors = trackable.getAnchors();
            Anchor anchor = null;
            if (anchors.size() > 0) {
                anchor = anchors.iterator().next();
            }
            if (trackable instanceof Plane) {
                Plane plane = (Plane) trackable;
                if (plane.isPoseInPolygon(hit.getHitPose())) {
                    JSONObject extent = new JSONObject();
                    JSONObject orientation = new JSONObject();
                    JSONObject center = new JSONObject();

                    objectHit = new JSONObject();
                    Pose hitPose = hit.getHitPose();
                    Pose anchorPose = plane.getCenterPose();

                    objectHit.put("transform", new JSONArray(poseToMatrix(hitPose)));
                    objectHit.put("anchorTransform", new JSONArray(poseToMatrix(anchorPose)));

                    orientation.put("x", anchorPose.qx());
                    orientation.put("y", anchorPose.qy());
                    orientation.put("z", anchorPose.qz());
                    orientation.put("w", anchorPose.qw());
                    objectHit.put("orientation", orientation);

                    extent.put("x", plane.getExtentX());
                    // Planes are flat, so only the X and Z extents are reported.
                    extent.put("y", 0.0);
                    extent.put("z", plane.getExtentZ());
                    objectHit.put("extent", extent);

                    // The centre sent is the hit point, not the plane's centre pose, which goes
                    // into anchorTransform.
                    center.put("x", hitPose.tx());
                    center.put("y", hitPose.ty());
                    center.put("z", hitPose.tz());
                    objectHit.put("center", center);

                    // An anchor is created only when the plane has none. After that, getAnchors
                    // returns it, so later hits reuse an existing anchor rather than making
                    // another, and its hash code serves as the id.
                    if (anchors.size() == 0) {
                        anchor = plane.createAnchor(hit.getHitPose());
                    }
                    objectHit.put("id", String.valueOf(anchor.hashCode()));
                    objectHit.put("type", "ARPlaneAnchor");
                    break;
                }
            }
        }
        return objectHit;
    }

    private static float[] poseToMatrix(Pose pose) {
        float[] matrix = new float[16];
        pose.toMatrix(matrix, 0);
        return matrix;
    }

    public static JSONObject buildFrameJson(Frame frame, TrackingStatus state, boolean isFrameDirty, float x, float y, float zoom, String encodeImage) throws JSONException {
        JSONObject frameJson = new JSONObject();
        JSONObject surface = new JSONObject();

        JSONObject data = new JSONObject();
        // A dirty gesture frame skips hit testing, so neither hittest_result nor the surface flag
        // changes in that frame.
        if (!isFrameDirty) {
            JSONObject objectHit = hitTestToJson(frame, x, y);
            if (objectHit != null) {
                data.put("hittest_result", objectHit);
                // Only a plane hit carries anchorTransform, so a fallback Anchor hit reports no
                // surface.
                state.setSurfaceDetected(objectHit.has("anchorTransform"));
            }

        }
        data.put("camera", cameraToJson(frame.getCamera(), zoom));

        surface.put("data", data);
        // The resulting shape is frame holding data (optional hittest_result plus camera),
        // background, isNative and shouldTick.
        surface.put("background", encodeImage);
        surface.put("isNative", false);
        surface.put("shouldTick", true);

        frameJson.put("frame", surface);
        return frameJson;

    }


    private static JSONObject cameraToJson(Camera camera, float zoom) throws JSONException {
        JSONObject cameraJson = new JSONObject();
        float[] projectionMatrix = new float[16];
        // Near and far planes are 0.01 and 200 metres. Entries 10 and 14 are then overwritten with
        // fixed values, so the depth terms sent do not follow these planes.
        camera.getProjectionMatrix(projectionMatrix, 0, 0.01f, 200f);
        projectionMatrix[10] = -1.00002f;
        projectionMatrix[14] = -0.0200002f;
        JSONArray projectionArray = new JSONArray(projectionMatrix);

        float[] viewMatrix = new float[16];
        camera.getViewMatrix(viewMatrix, 0);
        JSONArray viewArray = new JSONArray(viewMatrix);

        // Only the rotation of the display-oriented pose is sent as a quaternion. The view matrix
        // carries the position.
        Pose pose = camera.getDisplayOrientedPose().extractRotation();
        JSONObject quaternion = new JSONObject();
        quaternion.put("x", pose.qx());
        quaternion.put("y", pose.qy());
        quaternion.put("z", pose.qz());
        quaternion.put("w", pose.qw());

        cameraJson.put("projectionMatrixArray", projectionArray);
        cameraJson.put("viewMatrixArray", viewArray);
        cameraJson.put("quaternion", quaternion);
        cameraJson.put("zoom", zoom);
        return cameraJson;
    }
}
