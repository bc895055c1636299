// Stand-in for NeoForge's IGeometryBakingContext (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.client.model.geometry;

public interface IGeometryBakingContext {
}
