/*
 * Groups entries into three lists of the inner SearchLeadEdge type, and the field names match the
 * keys of the sample payload in the class comment, where one list is empty.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

/***
 * 
 * 创建内容：搜索顶级Entity
 *{"RankingHelpModel":[{"Id":1,"Name":"明星","Type":0,"HotCount":4},{"Id":1,"Name":"名人","Type":1,"HotCount":4}
 *,{"Id":1,"Name":"技术超牛","Type":2,"HotCount":8},{"Id":1,"Name":"宝贝","Type":3,"HotCount":3},
 *{"Id":1,"Name":"最有钱","Type":4,"HotCount":3},{"Id":1,"Name":"学业有成","Type":5,"HotCount":3},
 *{"Id":1,"Name":"身体最棒","Type":6,"HotCount":2}],"SeekHelpModel":[{"Id":10003,"Name":"网上购物","Type":0,"HotCount":17},
 *{"Id":10002,"Name":"求职招聘","Type":1,"HotCount":13},{"Id":10010,"Name":"完美结婚","Type":2,"HotCount":13},
 *{"Id":10001,"Name":"交通出国","Type":3,"HotCount":8},{"Id":10005,"Name":"流行趋势","Type":4,"HotCount":6},
 *{"Id":10004,"Name":"孝顺父母","Type":5,"HotCount":0}],"ServiceHelpModel":[]}
 */
public class SearchLeadEdgeEntity implements Serializable {
	
	public List<SearchLeadEdge> RankingHelpModel;
	
	public List<SearchLeadEdge> SeekHelpModel;
	
	public List<SearchLeadEdge> ServiceHelpModel;
	
	/**
	 * SearchLeadEdge is a non-static inner class, so creating one directly needs an outer
	 * instance. In the sample, Id is 1 for every ranking entry while Type runs from 0 to 6, so Id
	 * alone does not identify an entry.
	 */
	public class SearchLeadEdge implements Serializable{
		public int Id;

		public String Name;

		public int Type;

		public int HotCount;
	}
}
