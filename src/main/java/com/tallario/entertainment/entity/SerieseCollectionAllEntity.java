/*
 * Holds two lists of SerieseCollectionEntity, ListShort and ListSerial.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

/***
 * 
 * 创建内容：系列Entity
 */
public class SerieseCollectionAllEntity implements Serializable {

	public List<SerieseCollectionEntity> ListShort;

	public List<SerieseCollectionEntity> ListSerial;

}
