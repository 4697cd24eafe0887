/*
 * Abstract base for camera sources; subclasses store their type name in className.
 */
package com.mm.Api;

public abstract class Camera {

    protected String className;

}
