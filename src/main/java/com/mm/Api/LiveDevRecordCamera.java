package com.mm.Api;

/**
 * Live view of a device through its record stream.
 */
public class LiveDevRecordCamera extends DirectBaseCamera {
}
