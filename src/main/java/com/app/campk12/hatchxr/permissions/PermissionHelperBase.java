/*
 * Declares an empty public class with no fields or methods.
 */
package com.app.campk12.hatchxr.permissions;

public class PermissionHelperBase {
}
