/*
 * Holds a prompt shown to an agent, with up to two triggers as its buttons. Pressing a button runs
 * that trigger for the agent if it is set, then has the agent destroy its message box, even when
 * the trigger throws.
 */
package com.privotec;

public class TMessageBox {
	
	 TAgent agent;//发起操作的agent
	 String message;
	 TTrigger button1;
	 TTrigger button2;
	public TMessageBox(TAgent agent,String message,TTrigger button1,TTrigger button2) {
		this.agent = agent;
		this.message = message;
		this.button1 = button1;
		this.button2 = button2;
	}
	public TAgent getTAgent() {
		return agent;
	}
	public void excuteButton1() throws TException {
		try {
			if(button1 != null) {
				button1.execute(agent);
			}
		} finally {
			agent.destoryMessageBox();
		}
	}
	public void excuteButton2() throws TException {
		try {
			if(button2 != null) {
				button2.execute(agent);
			}
		} finally {
			agent.destoryMessageBox();
		}
	}
}
