/*
 * Builds an HTTP transfer client for one set of connection settings, taking socket buffer sizes,
 * connection limit and retry count from the shared Factories.context and credentials and region
 * from the settings passed in.
 */
package com.elrorio.ftpapplet.factory;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.common.RuntimeFlags;
import com.elrorio.filetransfer.BaseTransfer;
import com.elrorio.filetransfer.ConfigurableTransfer;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.settings.ConnectionSettings;

public class HttpClientFactory implements ConnectionFactory {
	public BaseTransfer create(ConnectionSettings settings) throws ConnectionException {
		// Reads the shared Factories.counter first and writes it back one higher only when
		// RuntimeFlags.state is nonzero, so with the flag at zero the shared value stays
		// unchanged.
		int counter = Factories.counter;
		ClientConfiguration configuration = new ClientConfiguration();
		AppContext context = Factories.context;
		configuration.setSocketBufferSizeHints(context.getReceiveBufferSize(), context.getSendBufferSize());
		configuration.setMaxConnections(context.getMaxConnections());
		configuration.setMaxErrorRetry(context.getMaxErrorRetries());
		configuration.setProtocol(Protocol.HTTP);
		ConfigurableTransfer transfer = new ConfigurableTransfer(settings.getAccessKey(), settings.getSecretKey(), configuration, settings.getRegion());
		if (RuntimeFlags.state != 0) {
			counter++;
			Factories.counter = counter;
		}
		return transfer;
	}
}
