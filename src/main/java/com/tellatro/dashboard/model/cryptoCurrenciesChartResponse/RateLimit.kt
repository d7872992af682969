/*
 * Declares no properties, so Gson reads any RateLimit object into an empty instance.
 */
package com.tellatro.dashboard.model.cryptoCurrenciesChartResponse

class RateLimit
