/*
 * Gives Gson the generic List-of-FanPoint type for decoding saved curve JSON.
 */
package com.ro.settings.activity.fan

import com.google.gson.reflect.TypeToken

class PointListTypeToken : TypeToken<List<FanTempControlCurveView.FanPoint>>()
