package com.drabetro.cloud.entities;

import java.util.List;

/**
 * The points mall home (data.index of app/mall): the member's points, whether the member signed in
 * today, the exchange statement, the time-limited goods and the goods modules.
 */
public class IntegarlMallEntity {
    private String integral;
    private int is_sign;
    private String statement;
    private List<GoodsEntity> limit;
    private List<ModuleLoopEntity> module_loop;

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public int getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public List<GoodsEntity> getLimit() {
        return limit;
    }

    public void setLimit(List<GoodsEntity> limit) {
        this.limit = limit;
    }

    public List<ModuleLoopEntity> getModule_loop() {
        return module_loop;
    }

    public void setModule_loop(List<ModuleLoopEntity> module_loop) {
        this.module_loop = module_loop;
    }
}
