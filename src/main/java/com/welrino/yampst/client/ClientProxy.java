package com.welrino.yampst.client;

import com.welrino.yampst.common.CommonProxy;

/**
 * Client proxy; its type tells StatsManager that it runs on a client.
 */

public class ClientProxy extends CommonProxy {
	
}
