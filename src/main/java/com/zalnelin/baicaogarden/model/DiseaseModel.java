package com.zalnelin.baicaogarden.model;

/**
 * 经验科室: one entry of EnterpriseModel.disease. No field of it is read.
 */
public class DiseaseModel {
}
