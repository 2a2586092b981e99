// Stand-in for the Facebook Audience Network error (com.facebook.ads): the stand-in never fails, so it carries nothing.
package com.facebook.ads;

/**
 * Carries no error code or message, unlike Audience Network's AdError.
 */
public class AdError {
}
