/*
 * Stand-in for the update site that Updates.readUpdateFile reads: serves the files of a folder
 * by the request's path, 404 for a file that is not there. The program reaches it as its HTTP
 * proxy, so the absolute URL it asks for keeps its path.
 * Start: java stubs/UpdateServer.java PORT FOLDER
 */
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer
{	public static void main(String[] args) throws Exception
	{	File folder = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", ex ->
		{	File f = new File(folder, ex.getRequestURI().getPath());
			byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : "Not found".getBytes();
			ex.sendResponseHeaders(f.isFile() ? 200 : 404, body.length);
			try(OutputStream out = ex.getResponseBody())
			{	out.write(body);
			}
		});
		server.start();
	}
}
