package com.elrorio.ftpapplet.factory;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.common.RuntimeFlags;
import com.elrorio.filetransfer.BaseTransfer;
import com.elrorio.filetransfer.ConfigurableTransfer;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.settings.ConnectionSettings;

public class HttpClientFactory implements ConnectionFactory {
	public BaseTransfer create(ConnectionSettings cs) throws ConnectionException {
		int counter = Factories.counter;
		ClientConfiguration c = new ClientConfiguration();
		AppContext context = Factories.context;
		c.setSocketBufferSizeHints(context.getReceiveBufferSize(), context.getSendBufferSize());
		c.setMaxConnections(context.getMaxConnections());
		c.setMaxErrorRetry(context.getMaxErrorRetries());
		c.setProtocol(Protocol.HTTP);
		ConfigurableTransfer transfer = new ConfigurableTransfer(cs.getAccessKey(), cs.getSecretKey(), c, cs.getRegion());
		if (RuntimeFlags.state != 0) {
			counter++;
			Factories.counter = counter;
		}
		return transfer;
	}
}
