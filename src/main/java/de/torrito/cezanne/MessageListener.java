/*
 * Callback that Request.deliver calls for each incoming message.
 */
package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public interface MessageListener {

    public abstract void onMessage(Message message);

}
