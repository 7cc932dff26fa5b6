/*
 * Retrofit interface for the vocabulary server: the full catalogue, and one material by id, each
 * as an Observable.
 */
package fi.welvalin.sanastot.network;

import fi.welvalin.sanastot.model.pojo.Material;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;
import rx.Observable;

/**
 * The vocabulary server's paths, relative to VocabulariesApi's endpoint.
 */
public interface VocabulariesEndpoint {
    @GET("/materials")
    Observable<List<Material>> getAllMaterials();

    @GET("/materials/{id}")
    Observable<Material> getMaterial(@Path("id") String id);
}
