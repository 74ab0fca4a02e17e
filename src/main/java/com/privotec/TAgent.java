package com.privotec;

import java.util.HashMap;

/**
 * Per-agent context passed to every trigger execution. It holds typed variable stores (P, M, N, S,
 * U, T, D, human, guild and the $ N/S stores), an attachment slot and the current message box.
 * Numeric stores use long, and the T, S, human and guild stores use String.
 */
public interface TAgent {

    /**
     * 获取ID
     *
     * @return The agent's instance ID.
     */
    public int getId();

    /**
     * Sets an attachment on this agent that can be retrieved later via
     * {@link #getAttach()}.
     */
    public void setAttach(Object attach);

    /**
     * Get the attachment attached to this agent.
     *
     * @return The attachment or null if none are set.
     */
    public Object getAttach();

    /**
     * Get the value for the p-type variable
     */
    public long getPVar(final String pVarName);

    /**
     * Set the value for the p-type variable
     */
    public void setPVar(final String pVarName, final long value);

    /**
     * Clear the P-vars
     */
    public void clearAllPVars();

    /**
     * Get the value for the m-type variable
     */
    public long getMVar(final String mVarName);

    /**
     * Set the value for the m-type variable
     */
    public void setMVar(final String mVarName, final long value);

    /**
     * Clear the M-vars
     */
    public void clearAllMVars();

    /**
     * Get the value for the n-type variable
     */
    public long getNVar(final String nVarName);

    /**
     * Set the value for the n-type variable
     */
    public void setNVar(final String nVarName, final long value);

    /**
     * Get the value for the s-type variable
     */
    public String getSVar(final String sVarName);

    /**
     * Set the value for the s-type variable
     */
    public void setSVar(final String sVarName, final String value);

    /**
     * Get the value for the u-type variable
     */
    public long getUVar(final String uVarName);

    /**
     * Set the value for the u-type variable
     */
    public void setUVar(final String uVarName, final long value);

    /**
     * Get the value for the t-type variable
     */
    public String getTVar(final String tVarName);

    /**
     * Set the value for the t-type variable
     */
    public void setTVar(final String tVarName, final String value);

    /**
     * Get the value for the d-type variable
     */
    public long getDVar(final String dVarName);

    /**
     * Set the value for the d-type variable
     */
    public void setDVar(final String dVarName, final long value);

    /**
     * Get the value for the human-type variable
     */
    public String getHumanVar(final String humanVarName);

    /**
     * Set the value for the human-type variable
     */
    public void setHumanVar(final String humanVarName, final String value);

    /**
     * Get the value for the guild-type variable
     */
    public String getGuildVar(final String guildVarName);

    /**
     * Set the value for the guild-type variable
     */
    public void setGuildVar(final String guildVarName, final String value);


    /**
     * The only method here declared to throw TException, so callers of system variable lookups
     * must handle it.
     */
    public String getSystemVar(final String varname) throws TException;

    /**
     * The confirm and cancel choices each carry their own trigger.
     */
    public TMessageBox openMessageBox(String message, TTrigger confirmTrigger, TTrigger cancelTrigger);

    public TMessageBox getCurrentMessageBox();

    public void destoryMessageBox();


    /**
     * These take maps of String and Integer values, while the getters and setters work with String
     * and long.
     */
    void initTVar(HashMap<String, String> vars);

    void initUVar(HashMap<String, Integer> vars);

    /**
     * String forms of the T and U stores, the counterparts of initTVar and initUVar.
     */
    String getTVarsForDB();

    String getUVarsForDB();

    void triggerExecuteFirst();

    void sendSayOk();

    void setSDollarVar(String sVarName, String value);

    long getNDollarVar(String nVarName);

    void setNDollarVar(String nVarName, long value);

    String getSDollarVar(String sVarName);

    void clearAllVars();

    //获取其它agent
    TAgent getOtherAgent(String param);
}
