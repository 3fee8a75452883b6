package org.bukkit.plugin;

/**
 * Stand-in for a service registered with Bukkit's services manager.
 */
public class RegisteredServiceProvider<T> {
	private final T provider;
	
	public RegisteredServiceProvider(T serviceProvider) {
		this.provider = serviceProvider;
	}
	
	public T getProvider() {
		return provider;
	}
}
