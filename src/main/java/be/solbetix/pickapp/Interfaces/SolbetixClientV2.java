/*
 * Declares the Retrofit endpoints under /api/v2 and wraps every response body except scanner
 * linking in ResponseWrapper. Paths nest: a group id selects that group's personnel and templates,
 * and doRegistration and removeRegistrationFromTemplate also need a template id.
 * getTemplateForCode sends its lookup in a POST body and gets a TemplateLookupResponse back.
 * linkScanner keeps the older unversioned path.
 */
package be.solbetix.pickapp.Interfaces;

import be.solbetix.pickapp.Models.LinkScannerGetResponse;
import be.solbetix.pickapp.Models.V2.Personeel.Personeel;
import be.solbetix.pickapp.Models.V2.Plukgroep.Plukgroep;
import be.solbetix.pickapp.Models.V2.Registration.HarvestDeleteResult;
import be.solbetix.pickapp.Models.V2.Registration.HarvestGroupTemplate;
import be.solbetix.pickapp.Models.V2.Registration.HarvestRegistrationModel;
import be.solbetix.pickapp.Models.V2.Registration.HarvestRegistrationResult;
import be.solbetix.pickapp.Models.V2.Registration.TemplateLookupRequest;
import be.solbetix.pickapp.Models.V2.Registration.TemplateLookupResponse;
import be.solbetix.pickapp.Models.V2.ResponseWrapper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SolbetixClientV2
{

    @GET("/api/v2/Harvestgroup")
    Call<ResponseWrapper<ArrayList<Plukgroep>>> getPlukgroepen();

    @POST("/api/v2/Harvestgroup")
    Call<ResponseWrapper<Plukgroep>> createPlukgroep(@Body Plukgroep plukgroep);

    @GET("/api/v2/HarvestGroup/{groupid}/personnel")
    Call<ResponseWrapper<ArrayList<Personeel>>> getPersoneelInPlukgroep(@Path("groupid") int plukgroepID);

    @PATCH("/api/v2/HarvestGroup/{groupid}/personnel/{personelleID}")
    Call<ResponseWrapper<Personeel>> addPersoneelToPlukgroep(@Path("groupid") int plukgroepID, @Path("personelleID") int personeelID);

    @DELETE("/api/v2/HarvestGroup/{groupid}/personnel/{personelleID}")
    Call<ResponseWrapper<Personeel>> removePersoneelFromPlukgroep(@Path("groupid") int plukgroepID, @Path("personelleID") int personeelID);

    @GET("/api/v2/HarvestGroup/{groupid}/template")
    Call<ResponseWrapper<ArrayList<HarvestGroupTemplate>>> getTemplatesForPlukgroep(@Path("groupid") int plukgroepID);

    @POST("/api/v2/HarvestGroup/{groupid}/template/scan")
    Call<ResponseWrapper<TemplateLookupResponse>> getTemplateForCode(@Path("groupid") int plukgroepID, @Body TemplateLookupRequest templateLookupRequest);

    /**
     * The registration model goes in the body, and the group and template ids fill the two path
     * segments.
     */
    @POST("/api/v2/HarvestGroup/{groupid}/template/{templateid}/registration")
    Call<ResponseWrapper<HarvestRegistrationResult>> doRegistration(@Path("groupid") int plukgroepID, @Path("templateid") int templateid, @Body HarvestRegistrationModel harvestRegistrationModel);

    /**
     * Retrofit percent-encodes the colli code as a path segment, so a slash inside the code stays
     * part of that one segment.
     */
    @DELETE("/api/v2/HarvestGroup/{groupid}/template/{templateid}/colli/{code}")
    Call<ResponseWrapper<HarvestDeleteResult>> removeRegistrationFromTemplate(@Path("groupid") int plukgroepID, @Path("templateid") int templateid, @Path("code") String collicode);

    /**
     * The secret and client id go in the query string, not the body.
     */
    @GET("/api/ScannerLink")
    Call<LinkScannerGetResponse> linkScanner(@Query("secret") String secret, @Query("clientId") String clientId);
}
