package com.dsstate.v2.vo;

/**
 * Stand-in for the DS analytics SDK's RoundVo record.
 */
public class RoundVo extends FlowVo {
    public void setBattleID(int value) {
        put("battleID", value);
    }

    public void setBattleType(int value) {
        put("battleType", value);
    }

    public void setRoundScore(int value) {
        put("roundScore", value);
    }

    public void setRoundTime(int value) {
        put("roundTime", value);
    }

    public void setResult(int value) {
        put("result", value);
    }

    public void setRank(int value) {
        put("rank", value);
    }

    public void setGold(int value) {
        put("gold", value);
    }

    public void setExtStr1(String value) {
        put("extStr1", value);
    }
}
