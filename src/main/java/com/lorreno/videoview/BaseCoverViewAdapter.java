/*
 * Empty abstract base for CoverViewAdapter implementations; it adds no members.
 */
package com.lorreno.videoview;

public abstract class BaseCoverViewAdapter implements CoverViewAdapter {

}
