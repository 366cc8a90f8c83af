package com.ro.settings.activity.fan

import reflection.TypeReference

/**
 * Supplies the List<FanPoint> type that Gson.fromJson uses when parsing the stored curve.
 */
class PointListTypeToken : TypeReference<List<FanTempControlCurveView.FanPoint>>()
