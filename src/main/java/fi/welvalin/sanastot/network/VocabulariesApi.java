package fi.welvalin.sanastot.network;

import com.squareup.okhttp.OkHttpClient;

import fi.welvalin.sanastot.model.pojo.Material;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.Client;
import retrofit.client.OkClient;

import rx.Observable;

/**
 * The class is used to communicate with remote data source using retrofit.
 *
 * @see RestAdapter
 */
public class VocabulariesApi {
    /**
     * Base URL that every VocabulariesEndpoint path is resolved against; the system property
     * vocabularies.endpoint overrides it (e.g. http://127.0.0.1:8080/fi for the stand-in server).
     */
    private static final String ENDPOINT = System.getProperty("vocabularies.endpoint", "https://vocabularies.example/fi");
    /**
     * Timeouts are in milliseconds: 6 s to connect, 10 s to read.
     */
    private static final int TIMEOUT_CONNECT = 6000;
    private static final int TIMEOUT_READ = 10000;

    private static VocabulariesApi instance;
    private VocabulariesEndpoint mVocabulariesService;

    /**
     * Created lazily on first use. The REST adapter and service proxy are built once and then
     * reused.
     */
    public static VocabulariesApi getInstance() {
        if (instance == null) {
            instance = new VocabulariesApi();
        }
        return instance;
    }

    private VocabulariesApi() {
        // Retrofit generates the VocabulariesEndpoint implementation from its annotated interface.
        mVocabulariesService =
                buildRestAdapter().create(VocabulariesEndpoint.class);
    }

    /**
     * The method build REST adapter with all required parameters needed to communicate
     * with remote server.
     *
     * @return REST adapter
     * @see RestAdapter
     */
    private RestAdapter buildRestAdapter() {
        return new RestAdapter.Builder()
                .setEndpoint(ENDPOINT)
                .setLog(new AndroidLog("Network Debug"))
                .setClient(getHttpClient())
                .build();
    }

    /**
     * Create Http client for REST adapter.
     *
     * @return Http client object
     * @see Client
     */
    private Client getHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(TIMEOUT_CONNECT, TimeUnit.MILLISECONDS);
        client.setReadTimeout(TIMEOUT_READ, TimeUnit.MILLISECONDS);
        return new OkClient(client);
    }

    /**
     * Retrieve all available materials from remote server.
     */
    public Observable<List<Material>> getMaterials() {
        return mVocabulariesService.getAllMaterials();
    }

    /**
     * Method retrieves material data from server with the given material id.
     *
     * @param id Id of the material
     * @return Material
     */
    public Observable<Material> getMaterial(String id) {
        return mVocabulariesService.getMaterial(id);
    }
}
