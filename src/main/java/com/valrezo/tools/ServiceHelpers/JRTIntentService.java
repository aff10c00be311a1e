/*
 * Declares an empty abstract Android Service base that other service helpers extend.
 */
package com.valrezo.tools.ServiceHelpers;

import android.app.Service;

public abstract class JRTIntentService extends Service 
{
}
