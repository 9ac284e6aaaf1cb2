/*
 * Declares deprecated Retrofit endpoints under /api for the Plukgroep, PlukgroepFruit,
 * PlukgroepPersoneel and PlukgroepColliCode resources, plus version checks, scanner linking and
 * GpsLocatieUurregistratie updates. Each method returns an unexecuted Call that the caller runs
 * with execute or enqueue. Several models share simple names across packages, so the imports cover
 * the PlukgroekColliCode, Plukgroep and PlukgroepPersoneel types and the rest are written with
 * full package names.
 */
package be.solbetix.pickapp.Interfaces;

import be.solbetix.pickapp.Models.GpsLocatieUurregistratie.GpsLocatieUurregistratiePutRequest;
import be.solbetix.pickapp.Models.GpsLocatieUurregistratie.GpsLocatieUurregistratiePutResponse;
import be.solbetix.pickapp.Models.LinkScannerGetResponse;
import be.solbetix.pickapp.Models.PlukgroekColliCode.DeleteResponse;
import be.solbetix.pickapp.Models.PlukgroekColliCode.GetResponse;
import be.solbetix.pickapp.Models.Plukgroep.PostRequest;
import be.solbetix.pickapp.Models.Plukgroep.PostResponse;
import be.solbetix.pickapp.Models.PlukgroepPersoneel.PutRequest;
import be.solbetix.pickapp.Models.PlukgroepPersoneel.PutResponse;
import be.solbetix.pickapp.Models.VersionGetResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * SolbetixClientV2 covers harvest groups, personnel and scanner linking under /api/v2. A
 * leading slash makes Retrofit resolve each path from the host root and drop any path in the base
 * URL.
 */
@Deprecated
public interface SolbetixClient
{
	// Plukgroep
	@GET("/api/Plukgroep")
	Call<be.solbetix.pickapp.Models.Plukgroep.GetResponse> getPlukgroepen();

	@POST("/api/Plukgroep")
	Call<PostResponse> createPlukgroep(@Body PostRequest body);

	/**
	 * Both values go into the query string; Retrofit leaves out a query parameter whose value is
	 * null, so a null data sends only codeType.
	 */
	@GET("/api/PlukgroepSearch")
	Call<be.solbetix.pickapp.Models.PlukgroepSearch.GetResponse> getGroepForCode(@Query("data") String data, @Query("codeType") int codeType);

	// Plukgroepfruit
	@GET("/api/PlukgroepFruit")
	Call<be.solbetix.pickapp.Models.PlukgroepFruit.GetResponse> getFruitcodesVanVandaag(@Query("PlukgroepID") int plukgroepID);

	@PUT("/api/PlukgroepFruit")
	Call<be.solbetix.pickapp.Models.PlukgroepFruit.PutResponse> registerFruitCode(@Body be.solbetix.pickapp.Models.PlukgroepFruit.PutRequest body);

	/**
	 * DELETE carries no body here: the group id and code travel in the query string, where
	 * Retrofit URL-encodes the code.
	 */
	@DELETE("/api/PlukgroepFruit")
	Call<be.solbetix.pickapp.Models.PlukgroepFruit.DeleteResponse> unregisterFruitCode(@Query("PlukgroepID") int plukgroepID,
																						  @Query("Code") String code);

	@GET("/api/PlukgroepPersoneel")
	Call<be.solbetix.pickapp.Models.PlukgroepPersoneel.GetResponse> getPersoneelsleden(@Query("plukgroepID") int plukgroepID);

	@DELETE("/api/PlukgroepPersoneel")
	Call<be.solbetix.pickapp.Models.PlukgroepPersoneel.DeleteResponse> removePersoneelFromGroup(@Query("PlukgroepID") int plukgroepID,
																									@Query("PersoneelID") int personeelID);

	@PUT("/api/PlukgroepPersoneel")
	Call<PutResponse> addPersoneelToGroup(@Body PutRequest body);

	@GET("/api/PlukgroepColliCode")
	Call<GetResponse> getCollicodesForGroup(@Query("PlukgroepID") int plukgroepID);

	@PUT("/api/PlukgroepColliCode")
	Call<be.solbetix.pickapp.Models.PlukgroekColliCode.PutResponse> linkColliCodeToGroup(@Body be.solbetix.pickapp.Models.PlukgroekColliCode.PutRequest body);

	/**
	 * Query parameters follow the argument order, so group 3, person 7, code ABC and type 1 give
	 * DELETE /api/PlukgroepColliCode?PlukgroepID=3&PersoneelID=7&Code=ABC&Type=1.
	 */
	@DELETE("/api/PlukgroepColliCode")
	Call<DeleteResponse> removeColliCodeFromGroup(@Query("PlukgroepID") int plukgroepID,
													@Query("PersoneelID") int personeelID,
													@Query("Code") String code,
													@Query("Type") int type);

	/**
	 * The client reports its version code, version name and application type id as query
	 * parameters.
	 */
	@GET("/api/Version")
	Call<VersionGetResponse> getVersion(@Query("VersionCode") int versionCode,
										@Query("VersionName") String versionName,
										@Query("ApplicationTypeId") int applicationTypeId);

	/**
	 * The same endpoint and signature as in SolbetixClientV2.
	 */
	@GET("/api/ScannerLink")
	Call<LinkScannerGetResponse> linkScanner(@Query("secret") String secret, @Query("clientId") String clientId);

	/**
	 * The int replaces {id}, so 42 gives PUT /api/GpsLocatieUurregistratie/42, with the request
	 * object serialized as the body.
	 */
	@PUT("/api/GpsLocatieUurregistratie/{id}")
	Call<GpsLocatieUurregistratiePutResponse> putGpsLocatieUurregistratie(@Path("id") int uurRegistratieID, @Body GpsLocatieUurregistratiePutRequest request);
}
