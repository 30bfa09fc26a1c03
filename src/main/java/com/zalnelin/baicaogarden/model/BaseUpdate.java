package com.zalnelin.baicaogarden.model;

/**
 * The reply of the update check: obj.version and obj.download.
 */
public class BaseUpdate extends BaseSimpleModel<UpdateModel> {
}
