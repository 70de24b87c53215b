/*
 * Holds the four item lists of a series page: recent updates, hot recommendations, hot series and
 * hot shorts, all typed as SerieseEntityEntity. The whole object can be serialized only because
 * SerieseEntityEntity is Serializable too.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class SerieseEntity implements Serializable {

    /**
     * RecentUpdates : [{"Id":86,"Title":"哈哈2","ChapterSort":3,"CreateTime":"20174235439","UpdateTime":"20174235439","SerialOrShort":-1,"Mark":"搞笑","CoverUrl":"/Areas/ImageV/images/voiceHeadImg/35.jpg","FavoriteCount":0,"WatchCount":0,"IsBrowse":true}]
     * HotRecommends : [{"Id":86,"Title":"哈哈2","ChapterSort":3,"CreateTime":"20174235439","UpdateTime":"20174235439","SerialOrShort":-1,"Mark":"搞笑","CoverUrl":"/Areas/ImageV/images/voiceHeadImg/35.jpg","FavoriteCount":0,"WatchCount":0}]
     * HotSeriess : [{"Id":86,"Title":"哈哈2","ChapterSort":3,"CreateTime":"20174235439","UpdateTime":"20174235439","SerialOrShort":-1,"Mark":"搞笑","CoverUrl":"/Areas/ImageV/images/voiceHeadImg/35.jpg","FavoriteCount":0,"WatchCount":0}]
     * HotShorts : [{"Id":86,"Title":"哈哈2","ChapterSort":3,"CreateTime":"20174235439","UpdateTime":"20174235439","SerialOrShort":-1,"Mark":"搞笑","CoverUrl":"/Areas/ImageV/images/voiceHeadImg/35.jpg","FavoriteCount":0,"WatchCount":0}]
     */

    public List<SerieseEntityEntity> RecentUpdates; //最近更新
    /**
     * Each list is null until assigned, so check it before iterating; in the sample only
     * RecentUpdates entries carry IsBrowse, which otherwise keeps its default false.
     */
    public List<SerieseEntityEntity> HotRecommends; //热门推荐
    public List<SerieseEntityEntity> HotSeriess; //热门系列
    public List<SerieseEntityEntity> HotShorts; //热门剧集



}
