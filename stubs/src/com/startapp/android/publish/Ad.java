// Stand-in for the StartApp SDK: an ad handle (carries nothing).
package com.startapp.android.publish;

public class Ad {}
