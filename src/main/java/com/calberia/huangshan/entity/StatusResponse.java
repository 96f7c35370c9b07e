package com.calberia.huangshan.entity;

public class StatusResponse {
}
