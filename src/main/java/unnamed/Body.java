package unnamed;

final public class Body
{
    protected Vector2 position = new Vector2();
    protected Vector2 linearForce = new Vector2();
    
    private Vector2 angularForce = new Vector2();
    protected float rotation = 0;
    protected float angularVelocity = 0;
    private float angularImpulse = 0;
    private Matrix2D transform = Matrix2D.rotation( 0 );
    
    private boolean torqueEnabled = true;
  
    boolean active = true;
    boolean awake = true;
    boolean enabled = true;

    protected ConvexPolygon model;
    private Vector2[] points;
    Vector2[] previousPoints;
    private boolean pointsDirty = false;
    private Vector2[] springs;
    private boolean springsDirty = false;
    float minX = 0; float maxX = 0; 
    float minY = 0; float maxY = 0;
    int layerMask = 0;
    
    private int contactCount = 0;
    private Contact[] contacts = new Contact[8];
    private boolean frozen = false;
    private Encodable joint = null;
    
    public Body( int cols, int rows, ConvexPolygon model, boolean active )
    {
      position = new Vector2( 0, 0 );
      this.model = model;
      allocatePoints();
      this.active = active;
      this.frozen = !active;
    }
    
    public Body( Vector2 position, ConvexPolygon model, boolean active )
    {
      this.position = new Vector2( position );
      this.model = model;
      allocatePoints();
      
      this.active = active;
      this.frozen = !active;
    }
    
    private Body()
    {
    }
    
    private void allocatePoints()
    {
      points = new Vector2[model.vertices.length];
      previousPoints = new Vector2[model.vertices.length];
      int i = 0;
      while( i < points.length )
      {
        points[i] = new Vector2();
        previousPoints[i] = new Vector2();
        i++;
      }
      springs = new Vector2[model.edgeCount / 2];
      i = 0;
      while( i < springs.length )
      {
        springs[i] = new Vector2();
        i ++;
      }
      pointsDirty = false;
      springsDirty = false;
    }
    
    public final boolean isActive()
    {
      return active;
    }
    
    public final void setTorqueEnabled( boolean enable )
    {
      torqueEnabled = enable;
    }
    
    public final void addLayer( int layer )
    {
      layerMask |= 1 << layer;
    }
    
    public final float getInverseMass()
    {
      if( active )
      {
        return model.inverseMass;
      }
      else
      {
        return 0;
      }
    }
    
    public final float getInverseInertia()
    {
      if( active )
      {
        return model.inverseInertia;
      }
      else
      {
        return 0;
      }
    }
    
    public final void step( float duration )
    { 
      pointsDirty = false;
      springsDirty = false;
      updateBounds( duration );
    }
    
    public final Vector2 getWorldPoint( Vector2 point )
    {
      Matrix2D t = transform;
      Vector2 r = new Vector2();
      r.x = t.m00 * point.x + t.m01 * point.y;
      r.y = t.m10 * point.x + t.m11 * point.y;
      r.x += position.x;
      r.y += position.y;
      return r;
    }
    
    public final void computeWorldPoint( Vector2 point, Vector2 output )
    {
      transform.transform( point, output );
      output.x += position.x;
      output.y += position.y;
    }
    
    public final void computeAngularOffset( Vector2 point, Vector2 output )
    {
      output.x = point.x;
      output.y = point.y;
      output.rotate( angularVelocity );
      output.x += linearForce.x;
      output.y += linearForce.y;
    }
    
    protected final void computeOffset( Vector2 point, Vector2 output )
    {
      output.x = point.x;
      output.y = point.y;
      output.rotate( angularImpulse );
      output.x += angularForce.x;
      output.y += angularForce.y;
    }
    
    public final ConvexPolygon getModel()
    {
      return model;
    }
    
    public final void setModel( ConvexPolygon model )
    {
      this.model = model;
      allocatePoints();
    }
    
    public final Vector2[] getPoints()
    {
      if( !pointsDirty )
      {
        model.transformVertices( position, transform, points );
        pointsDirty = true;
      }
      return points;
    }
    
    public final Vector2[] getSprings()
    {
      if( !springsDirty )
      { 
        if( !pointsDirty )
        {
          getPoints();
        }
        int i = 0;
        while( i < springs.length && model.edgePairs[i << 1] >= 0 )
        {
          springs[i].setDelta( points[model.edgePairs[i << 1]], points[model.edgePairs[( i << 1 ) + 1]] );
          springs[i].length();
          springs[i].normalize();
          i++;
        }
        springsDirty = true;
      }
      return springs;
    }
    
    public final float getRotation()
    {
      return rotation;
    }
    
    public final float getAngularVelocity()
    {
      return angularVelocity;
    }
    
    public final void setRotation( float rotation )
    {
      this.rotation = MathUtil.wrapAngle( rotation );
      transform.setRotation( this.rotation );
      pointsDirty = false;
      springsDirty = false;
      frozen = false;
    }
    
    public final void setAngularVelocity( float angularVelocity )
    {
      this.angularVelocity = angularVelocity;
    }   
    
    /**
     * Adds linear impulse to the body
     *
     * @param impulse the direction and magnitude of the impulse to add
     * @param dt the time step the impulse is scaled by
     *
     */
    public final void addImpulse( Vector2 impulse, float dt )
    {
      if( active && !frozen )
      {
        linearForce.addScaled( impulse, dt );
      }
    }
    
    /**
     * Applies linear and angular forces to the body without acting on the separate angular state. 
     * @param force the force to apply
     * @param point the point at which to apply the force
     * 
     */
    public final void applyForce( Vector2 force, Vector2 point )
    {
      if( active && !frozen )
      {
        if( torqueEnabled )
        {
          angularVelocity -= ( point.x * force.y - point.y * force.x ) * model.inverseInertia;
        }
        linearForce.x += model.inverseMass * force.x;
        linearForce.y += model.inverseMass * force.y;
      }  
    }
    
    final void applyReactionForce( Vector2 force, Vector2 point )
    {
      if( active && !frozen ) 
      {
        if( torqueEnabled )
        {
          angularVelocity += ( point.x * force.y - point.y * force.x ) * model.inverseInertia;
        }
        linearForce.x += -model.inverseMass * force.x;
        linearForce.y += -model.inverseMass * force.y;
      }
    }
    
    /**
     * Accumulates a force into the separate state that resolveAngular applies.
     * @param force the force to apply
     * @param point the point at which to apply the force
     * 
     */
    public final void applyAngularForce( Vector2 force, Vector2 point )
    {
      if( active && !frozen ) 
      {
        if( torqueEnabled )
        {
          angularImpulse -= ( point.x * force.y - point.y * force.x ) * model.inverseInertia;
        }
        angularForce.x += model.inverseMass * force.x;
        angularForce.y += model.inverseMass * force.y;
      }
    }
    
    final void applyAngularReaction( Vector2 force, Vector2 point )
    {
      if( active && !frozen ) 
      {
        if( torqueEnabled )
        {
          angularImpulse += ( point.x * force.y - point.y * force.x ) * model.inverseInertia;
        }
        angularForce.x += -model.inverseMass * force.x;
        angularForce.y += -model.inverseMass * force.y;
      }
    }
    
    public final void addVelocity( Vector2 impulse )
    {
      if( active && !frozen )
      {
        linearForce.x += model.inverseMass * impulse.x;
        linearForce.y += model.inverseMass * impulse.y;
      }
    }
        
    public final void dampenAngular( float dt )
    {
      if( active && torqueEnabled && !frozen )
      {
        angularVelocity -= model.inverseInertia * dt;
      }
    }
    /**
     * Applies forces to the rigid body.
     *
     */
    public final void integrate( float dt )
    {
      if( active && !frozen )
      {
        position.addScaled( linearForce, dt );
        setRotation( rotation - angularVelocity * dt );
      }   
    }
    
    public final void resolveAngular( float dt )
    {
      if( active && !frozen )
      {
        scratchPoint.x = angularForce.x;
        scratchPoint.y = angularForce.y;
        scratchPoint.scale( dt );
        position.x += scratchPoint.x;
        position.y += scratchPoint.y;
        setRotation( rotation - angularImpulse * dt );
        angularImpulse = 0;
        angularForce.set( 0, 0 );
      }
    }
    
    protected final void applyDrag( float linearDrag, float angularDrag )
    {
      if( linearDrag < 1 )
      {
        linearForce.scale( linearDrag );
      }
      if( angularDrag < 1 )
      {
        angularVelocity *= angularDrag;
      }
    }
    
    protected final void updateBounds( float dt )
    {
      Vector2[] pts = getPoints();
      minX = maxX = pts[0].x;
      minY = maxY = pts[0].y;

      if( model instanceof SkinGroup )
      {
        int i = 0;
        for( i = 0; i < ((SkinGroup)model).children.length; i ++ )
        {
          updateSegment( ((SkinGroup)model).children[i], ((SkinGroup)model).segmentOffsets[i], dt );
        }
      }
      else
      {
        updateSegment( model, 0, dt );
      }
    }
    
    private final void updateSegment( ConvexPolygon model, int segmentOffset, float dt )
    {
      Vector2[] pts = getPoints();
      
      if( model.vertices.length > 1 )
      {
        // use transform for ssv
        // rotation and position after this step
        float averageRotation = MathUtil.wrapAngle( rotation - dt * angularVelocity );
        scratchTransform.setRotation( averageRotation );
        
        Vector2[] vertices = model.vertices;
        
        Vector2 averagePosition = scratchPoint;
        averagePosition.x = position.x;
        averagePosition.y = position.y;
        averagePosition.addScaled( linearForce, dt );
        
        int i = 0;
        while( i < model.vertices.length )
        {
          scratchTransform.transform( vertices[i], previousPoints[segmentOffset + i] );
          previousPoints[segmentOffset + i].x += averagePosition.x;
          previousPoints[segmentOffset + i].y += averagePosition.y;
          // make the previous points relative to the current points
          previousPoints[segmentOffset + i].subtract( pts[segmentOffset + i] );
          i ++;
        }
      
        int limit = segmentOffset + model.vertices.length;
        for( i = segmentOffset; i < limit; i ++ )
        {
          // bounds include both the current and the swept points
          if( minX > pts[i].x )
          {
            minX = pts[i].x;
          }
          if( maxX < pts[i].x )
          {
            maxX = pts[i].x;
          }
          if( minY > pts[i].y )
          {
            minY = pts[i].y;
          }
          if( maxY < pts[i].y )
          {
            maxY = pts[i].y;
          }
          if( minX > pts[i].x + previousPoints[i].x )
          {
            minX = pts[i].x + previousPoints[i].x;
          }
          if( maxX < pts[i].x + previousPoints[i].x )
          {
            maxX = pts[i].x + previousPoints[i].x;
          }
          if( minY > pts[i].y + previousPoints[i].y )
          {
            minY = pts[i].y + previousPoints[i].y;
          }
          if( maxY < pts[i].y + previousPoints[i].y )
          {
            maxY = pts[i].y + previousPoints[i].y;
          }
        }
      }
      else
      {
        // use linearForce for ssv
        float velocityX = linearForce.x * dt;
        float velocityY = linearForce.y * dt;

        if( minX > position.x - model.radius )
        {
          minX = position.x - model.radius;
        }
        if( maxX < position.x + model.radius )
        {
          maxX = position.x + model.radius;
        }
        if( minY > position.y - model.radius )
        {
          minY = position.y - model.radius;
        }
        if( maxY < position.y + model.radius )
        {
          maxY = position.y + model.radius;
        }
        if( minX > position.x - model.radius + velocityX )
        {
          minX = position.x - model.radius + velocityX;
        }
        if( maxX < position.x + model.radius + velocityX )
        {
          maxX = position.x + model.radius + velocityX;
        }
        if( minY > position.y - model.radius + velocityY )
        {
          minY = position.y - model.radius + velocityY;
        }
        if( maxY < position.y + model.radius + velocityY )
        {
          maxY = position.y + model.radius + velocityY;
        }
        
        previousPoints[segmentOffset].x = linearForce.x;
        previousPoints[segmentOffset].y = linearForce.y;
        previousPoints[segmentOffset].scale( dt );
      }
    }
    
    public final Vector2 getPosition()
    {
      return position;
    }
    
    public final Matrix2D getTransform()
    {
      return transform;
    }
    
    protected final void addContact( Contact c )
    {
      if( contactCount < 8 )
      {
        contacts[contactCount] = c;
        contactCount ++;
      }
    }
    
    public final Contact[] getContacts()
    {
      return contacts;
    }
    
    protected final void resolveContacts()
    {
      int i = 0;
      while( i < contactCount )
      {
        if( !contacts[i].active && PhysicsWorld.nextId < PhysicsWorld.contactPool.length )
        {
          PhysicsWorld.contactPool[PhysicsWorld.nextId ++] = contacts[i];
          contacts[i].active = true;
        }
        contacts[i] = null;
        i++;
      }  
      contactCount = 0;
    }
    
    protected final Contact findContact( Body other )
    {
      for( int i = 0; i < contacts.length; i++ )
      {
        if( contacts[i] == null )
        {
          break;
        }

        if( contacts[i].b == other || contacts[i].a == other )
        {
          return contacts[i];
        }
      }
      return null;
    }
    
    protected final Contact findContactWith( int selfType, Body other, int otherType )
    {
      for( int i = 0; i < contacts.length; i++ )
      {
        if( contacts[i] == null )
        {
          break;
        }
        if( ( contacts[i].b == other && ( contacts[i].bi == otherType &&
              contacts[i].ai == selfType ) ) ||( contacts[i].a == other &&
              ( contacts[i].ai == otherType && contacts[i].bi == selfType ) ) )
        {
          return contacts[i];
        }
      }
      return null;
    }
    
    public final Encodable getJoint()
    {
      return joint;
    }
    
    public final void setJoint( Encodable joint )
    {
      this.joint = joint;
    }
    
    private static Vector2 scratchPoint = new Vector2();
    private static Matrix2D scratchTransform = new Matrix2D();
}
