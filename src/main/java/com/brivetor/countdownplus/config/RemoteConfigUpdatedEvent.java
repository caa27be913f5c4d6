/*
 * Empty event posted by ConfigManager once fetched remote values are activated.
 */
package com.brivetor.countdownplus.config;

public final class RemoteConfigUpdatedEvent {

}
