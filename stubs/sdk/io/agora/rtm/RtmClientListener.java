package io.agora.rtm;

/**
 * Stand-in for Agora RTM's listener of connection events and peer messages. The stand-in client
 * has no connection and receives nothing, so it declares no events.
 */
public interface RtmClientListener {
}
