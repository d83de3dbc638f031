package com.elrorio.ftpapplet.factory;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.filetransfer.BaseTransfer;
import com.elrorio.filetransfer.ConfigurableTransfer;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.settings.ConnectionSettings;

public class HttpsClientFactory implements ConnectionFactory {
	public BaseTransfer create(ConnectionSettings cs) throws ConnectionException {
		ClientConfiguration c = new ClientConfiguration();
		AppContext context = Factories.context;
		c.setSocketBufferSizeHints(context.getReceiveBufferSize(), context.getSendBufferSize());
		c.setMaxConnections(context.getMaxConnections());
		c.setMaxErrorRetry(context.getMaxErrorRetries());
		c.setProtocol(Protocol.HTTPS);
		return new ConfigurableTransfer(cs.getAccessKey(), cs.getSecretKey(), c, cs.getRegion());
	}
}
