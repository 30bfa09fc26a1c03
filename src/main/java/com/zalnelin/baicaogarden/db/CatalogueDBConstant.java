/*
 * Column names, the table name and the SQL for the catalogue table, where each row keeps a title
 * and an image keyed by its url. Because url is the primary key, a URL can be stored only once.
 */
package com.zalnelin.baicaogarden.db;

/**
 * 描	述: 草稿箱字段
 */

public interface CatalogueDBConstant {
  String COLUMN_ID = "url";
  String COLUMN_TITLE = "title";
  String COLUMN_IMG = "img";

  String TABLE_PIC_TOPIC="catalogue";


  String SQL_SELECT_PIC_TOPTIC = "SELECT * FROM " + TABLE_PIC_TOPIC;
  String SQL_CREATE_TABLE_PIC_TOPIC = "CREATE TABLE IF NOT EXISTS " + TABLE_PIC_TOPIC + "(" + COLUMN_ID
                                       + " TEXT PRIMARY KEY,"
                                       + COLUMN_TITLE + " TEXT , " + COLUMN_IMG + " TEXT );";

}
