/*
 * Retrofit declaration of the version lookup: a GET to exportApp, relative to the base URL, with
 * appID, platform and branchSign as query parameters.
 */
package hik.business.bbg.appportal.guide;

import hik.common.hi.core.function.version.distribution.DistributionXmlBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface VersionApi {
    @GET("exportApp")
    Call<DistributionXmlBody> getAppVersion(@Query("appID") String appID, @Query("platform") int platform, @Query("branchSign") String branchSign);

}
