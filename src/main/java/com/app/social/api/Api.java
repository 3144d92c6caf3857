/*
 * Retrofit interface whose methods each send one GET request and return an RxJava Observable of
 * the parsed body. The three wall methods call VK wall endpoints, and the last two read JSON
 * documents. The base URL comes from whichever RestAdapter builds the interface:
 * ConnectionToFirebase uses the Firebase endpoint, and GpCheckFragment takes its instance from
 * ConnectionToVkApi.
 */
package com.app.social.api;

import com.app.social.BuildConfig;
import com.app.social.api.response.VkItemsByIdResponse;
import com.app.social.api.response.VkItemsResponseHolder;
import com.app.social.models.GpCheck;
import com.app.social.models.Group;

import rx.Observable;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

public interface Api {

    /**
     * Filter, API version 5.45 and page size 15 are fixed in the path, so the caller pages through
     * the wall only by changing offset.
     */
    @GET("/wall.get?filters=post&v=5.45&count=15")
    Observable<VkItemsResponseHolder> getItemsFromVk(@Query("owner_id") String ownerId,
                                              @Query("offset") long offset, @Query("access_token") String accessToken);

    /**
     * Overload with the same name but an extra query parameter, so it calls wall.search instead of
     * wall.get.
     */
    @GET("/wall.search?filters=post&v=5.45&count=15")
    Observable<VkItemsResponseHolder> getItemsFromVk(@Query("owner_id") String ownerId,
                                              @Query("offset") long offset, @Query("access_token") String accessToken, @Query("query") String searchQueue);

    /**
     * posts is a comma-separated list of owner_post pairs, built the way GpCheckFragment.refresh
     * builds it.
     */
    @GET("/wall.getById?filters=post&v=5.45&count=15")
    Observable<VkItemsByIdResponse> getPostsById(@Query("posts") String posts,
                                              @Query("access_token") String accessToken);

    @GET("/" + BuildConfig.GROUP_ID + ".json")
    Observable<GpCheck> getGpCheckInfo();

    @GET("/our_apps.json")
    Observable<List<Group>> getGroups();

}
