/*
 * Subclass of the push SDK's PushService that adds no code of its own.
 */
package cn.symetix.gallavia.push;

import com.igexin.sdk.PushService;

public class DemoPushService extends PushService {

}
