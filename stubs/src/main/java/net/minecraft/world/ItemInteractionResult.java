// Stand-in for Minecraft's ItemInteractionResult (the game is not available here): plain behaviour.
package net.minecraft.world;

public enum ItemInteractionResult {
    /**
     * Unlike the game's enum, CONSUME_PARTIAL and SKIP_DEFAULT_BLOCK_INTERACTION are absent here.
     */
    SUCCESS, CONSUME, PASS_TO_DEFAULT_BLOCK_INTERACTION, FAIL;

    public static ItemInteractionResult sidedSuccess(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }

    public boolean consumesAction() {
        return result().consumesAction();
    }

    public InteractionResult result() {
        return switch (this) {
            case SUCCESS -> InteractionResult.SUCCESS;
            case CONSUME -> InteractionResult.CONSUME;
            case FAIL -> InteractionResult.FAIL;
            default -> InteractionResult.PASS;
        };
    }
}
