// Stand-in for the AMap search SDK (com.amap.api.services, old 2.x API): the answer to a reverse
// geocode, which the app's listeners accept; the app asks for none.
package com.amap.api.services.geocoder;

/**
 * This class holds nothing, while the SDK's result carries the query and its RegeocodeAddress.
 */
public class RegeocodeResult {
}
